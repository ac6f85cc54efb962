package com.synero.wealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.synero.wealth.impl.HomeNavigationCallBack;

/**
 * The home page column: the header, then the tab indicator, then the pager, top to bottom.
 */
public class HomeStickyNavLayout extends LinearLayout {
	private HomeNavigationCallBack mCallBack;

	public HomeStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCallBack(HomeNavigationCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
}
