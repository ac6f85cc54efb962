package com.synero.wealth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs, one per title, with an underline under the current tab. A tap on a tab
 * makes it current and reports its index to the OnIndicatorTabListener; scroll moves the
 * underline with a pager.
 */
public class SimpleViewPagerIndicator extends LinearLayout {
	private static final int COLOR_TEXT_NORMAL = Color.GRAY;
	private static final int COLOR_TEXT_CURRENT = Color.BLACK;

	private String[] mTitles = new String[] {};
	private final Paint mPaint = new Paint();
	/** Where the underline stands, in tabs from the left edge. */
	private float mPosition;
	private OnIndicatorTabListener mListener;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics()));
	}

	public void setIndicatorColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setOnIndicatorTabListener(OnIndicatorTabListener listener) {
		this.mListener = listener;
	}

	/**
	 * Replaces the tabs by one per title; the first one is current.
	 */
	public void setTitles(String[] titles) {
		mTitles = titles;
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setText(titles[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scroll(index, 0);
					if (mListener != null) {
						mListener.onTabClick(index);
					}
				}
			});
			addView(tv, lp);
		}
		scroll(0, 0);
	}

	/**
	 * Puts the underline offset of the way from tab position to the next one, and marks the tab
	 * nearest to it as current.
	 */
	public void scroll(int position, float offset) {
		mPosition = position + offset;
		int current = Math.round(position + offset);
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			tv.setSelected(i == current);
			tv.setTextColor(i == current ? COLOR_TEXT_CURRENT : COLOR_TEXT_NORMAL);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTitles.length == 0) {
			return;
		}
		float tabWidth = (float) getWidth() / mTitles.length;
		float left = tabWidth * mPosition;
		float y = getHeight() - mPaint.getStrokeWidth() / 2;
		canvas.drawLine(left, y, left + tabWidth, y, mPaint);
	}

	public interface OnIndicatorTabListener {
		void onTabClick(int position);
	}
}
