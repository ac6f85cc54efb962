// Stand-in for the com.mobile.ui.view.PullToRefreshBase of the vendor's helper library: a vertical
// layout that holds a scrollable view (the refreshable view) and calls its OnRefreshListener when
// the user pulls it down from its top or up from its bottom, as far as the Mode allows. A pull is a
// touch that moves at least PULL_DISTANCE_DP (vertically) while the inner view cannot scroll any
// further that way; it ends on release. setRefreshing() only shows the indicator.
package com.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    static final int PULL_DISTANCE_DP = 48;

    private final T mRefreshableView;
    private final FrameLayout mContent;
    private final TextView mIndicator;
    private final int mTouchSlop;
    private final float mPullDistance;
    private boolean mBuilt;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mDownY;
    private Mode mPullFrom;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setPadding(0, 16, 0, 16);
        mIndicator.setText("Loading...");
        mIndicator.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context);
        mContent = new FrameLayout(context);
        mContent.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addIndicator(mIndicator);
        addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mBuilt = true;
    }

    protected abstract T createRefreshableView(Context context);

    /** Puts the refreshing indicator above the content; subclasses may place it elsewhere. */
    protected void addIndicator(View indicator) {
        addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mBuilt) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    protected FrameLayout getContentFrame() {
        return mContent;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /** Direction of the last pull; PULL_FROM_START after setRefreshing(). */
    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Shows the indicator as for a pull from the top, without calling the listener. */
    public void setRefreshing() {
        mCurrentMode = Mode.PULL_FROM_START;
        mIndicator.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        mIndicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            trackPull(event);
            return mMode != Mode.DISABLED;
        }
        if (!trackPull(event)) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Mode from = mPullFrom;
            mPullFrom = null;
            if (Math.abs(event.getY() - mDownY) >= mPullDistance) {
                mCurrentMode = from;
                mIndicator.setVisibility(VISIBLE);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mPullFrom = null;
        }
        return true;
    }

    /** Follows a touch; true once it has become a pull that this view handles. */
    private boolean trackPull(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mPullFrom = null;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - mDownY;
            if (mPullFrom == null && dy > mTouchSlop && mMode.permitsPullFromStart()
                    && !canScroll(-1)) {
                mPullFrom = Mode.PULL_FROM_START;
            } else if (mPullFrom == null && dy < -mTouchSlop && mMode.permitsPullFromEnd()
                    && !canScroll(1)) {
                mPullFrom = Mode.PULL_FROM_END;
            }
            break;
        default:
            break;
        }
        return mPullFrom != null;
    }

    private boolean canScroll(int direction) {
        return mRefreshableView.getVisibility() == VISIBLE
                && mRefreshableView.canScrollVertically(direction);
    }
}
