/*
 * Single-method callback passing an int color to its implementer.
 */
package com.synero.wealth.impl;

public interface OnStatusChangeCallBack {
	public void onChangeColor(int color);
}
