package com.synero.wealth.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab indicator of the home page.
 */
public class HomeViewPagerIndicator extends SimpleViewPagerIndicator {

	public HomeViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
