/*
 * Two-method callback handing its implementer the affected item, typed as Object.
 */
package com.synero.wealth.impl;

public interface OnItemCallBack {
	public void onClickClose(Object obj);
	public void onClickItem(Object obj);
}
