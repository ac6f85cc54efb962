package com.synero.wealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.mobile.ui.view.PullToRefreshBase;
import com.synero.wealth.R;
import com.synero.wealth.impl.HomeNavigationCallBack;

/**
 * The home page column: the header, then the tab indicator, then the pager, top to bottom. The
 * pager takes the column's height less the indicator's, so a vertical drag first scrolls the column
 * until the header is off and the indicator sticks at the top. Then drags go to the pager page's
 * list, and a drag down while that list is at its first row brings the header back. The callback
 * hears when the header becomes fully hidden and when it starts to show again.
 */
public class HomeStickyNavLayout extends LinearLayout {
	private HomeNavigationCallBack mCallBack;
	private View mTop, mNav, mViewPager;
	private final int mTouchSlop;
	private float mLastY;

	public HomeStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCallBack(HomeNavigationCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(R.id.id_stickynavlayout_topview);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewPager.getLayoutParams().height = getMeasuredHeight() - mNav.getMeasuredHeight();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Up while the header shows; down while it is off and the inner list is at its first row.
			float dy = ev.getY() - mLastY;
			return dy < -mTouchSlop && getScrollY() < mTop.getHeight()
					|| dy > mTouchSlop && getScrollY() > 0 && !innerListScrolled();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollBy(0, (int) (mLastY - ev.getY()));
		}
		mLastY = ev.getY();
		return true;
	}

	private boolean innerListScrolled() {
		View inner = mViewPager.findViewById(R.id.id_stickynavlayout_innerscrollview);
		return inner instanceof PullToRefreshBase
				&& ((PullToRefreshBase<?>) inner).getRefreshableView().canScrollVertically(-1);
	}

	/** Keeps the column between 0 and the header's height, and tells when the header goes or comes. */
	@Override
	public void scrollTo(int x, int y) {
		int top = mTop.getHeight();
		boolean wasHidden = getScrollY() == top;
		y = Math.max(0, Math.min(y, top));
		super.scrollTo(x, y);
		if (mCallBack != null && wasHidden != (y == top)) {
			mCallBack.onhideActionBar(y == top);
		}
	}
}
