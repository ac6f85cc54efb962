package com.synero.wealth.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab indicator of the stock detail page.
 */
public class StockDetailViewPagerIndicator extends SimpleViewPagerIndicator {

	public StockDetailViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
