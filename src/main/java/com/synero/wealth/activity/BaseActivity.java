/*
 * Gives every screen that extends it the same custom title bar. onCreate inflates layout_titlebar,
 * keeps references to its title text, back icon, image button and left and right buttons, and
 * installs the whole view as the action bar's custom view with the stock home, title and logo
 * turned off. Subclasses configure the bar through the setActionBar* methods after super.onCreate
 * has run, because the view fields stay null until then. Button clicks are forwarded to listeners
 * registered through the setters, and pause and resume are reported to MobclickAgent.
 */
package com.synero.wealth.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	private RelativeLayout rlTitleBar;
	private TextView mTitleName;
	private ImageButton mBackIcon;
	private ImageButton ibMore;
	private View rootView;
	private Button btnLeft;
	private Button btnRight;
	/**
	 * Optional click targets; each stays null until its setter is called, and until then the
	 * matching button ignores clicks.
	 */
	private OnLeftBtnClickListener onLeftBtnClickListener;
	private OnRightBtnClickListener mOnRightBtnClickListener;
	private OnRightImgBtnClickListener mOnRightImgBtnClickListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initRootView must run first, because initCustomActionBar hands rootView to the action
		// bar and would pass null otherwise.
		initRootView();
		initCustomActionBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initRootView() {
		// Inflated with no parent, so its size comes from the MATCH_PARENT layout params given in
		// initCustomActionBar.
		rootView = View.inflate(this, R.layout.layout_titlebar, null);
		mTitleName = (TextView) rootView.findViewById(R.id.tv_titlebar);
		rlTitleBar = (RelativeLayout) rootView.findViewById(R.id.rl_root_titlebar);
		mBackIcon = (ImageButton) rootView.findViewById(R.id.ib_back);
		mBackIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		ibMore = (ImageButton) rootView.findViewById(R.id.ib_more);
		ibMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a listener set after onCreate still
				// takes effect.
				if (mOnRightImgBtnClickListener != null) {
					mOnRightImgBtnClickListener.onRightImgBtnClick(v);
				}
			}
		});
		btnRight = (Button) rootView.findViewById(R.id.btn_right);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRightBtnClickListener != null) {
					mOnRightBtnClickListener.onRightBtnClick();
				}
			}
		});
		btnLeft = (Button) rootView.findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onLeftBtnClickListener != null) {
					onLeftBtnClickListener.onLeftBtnClick();
				}
			}
		});
	}

	private void initCustomActionBar() {
		// getActionBar returns the framework action bar, which is null when the activity theme has
		// none, so subclasses need a theme that keeps it.
		ActionBar actionBar = getActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(rootView, lp);
		// Only the custom view is shown; the stock home icon, up arrow, title and logo are
		// switched off so they don't sit beside the inflated title bar.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
	}


	/** 回退 */
	public void goBack() {
		onBackPressed();
	}
	public void setOnLeftBtnClickListener(OnLeftBtnClickListener onLeftBtnClickListener) {
		this.onLeftBtnClickListener = onLeftBtnClickListener;
	}

	public void setOnRightBtnClickListener(OnRightBtnClickListener onRightBtnClickListener) {
		this.mOnRightBtnClickListener = onRightBtnClickListener;
	}

	public void setOnRightImgBtnClickListener(OnRightImgBtnClickListener onRightImgBtnClickListener) {
		this.mOnRightImgBtnClickListener = onRightImgBtnClickListener;
	}
	public void hideActionBar() {
		getActionBar().hide();
	}

	public void showActionBar() {
		getActionBar().show();
	}

	public void setActionBarBackable(boolean canback) {
		if (canback) {
			mBackIcon.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden icon takes no space in the title bar
			// layout.
			mBackIcon.setVisibility(View.GONE);
		}
	}

	public void setActionBarBackIcon(int backIconRes) {
		mBackIcon.setImageResource(backIconRes);
		invalidateOptionsMenu();
	}

	public void setActionBarTitle(String title) {
		mTitleName.setText(title);
		invalidateOptionsMenu();
	}
	public void setActionBarTitleColor(int color) {
		mTitleName.setTextColor(color);
	}
	public void setActionBarTitleSize(float titleSize) {
		// setTextSize(float) reads the value in scaled pixels, so the 18.0f passed by subclasses
		// means 18sp.
		mTitleName.setTextSize(titleSize);
	}
	public void setActionBarTitleVisible(boolean visible) {
		if (visible) {
			mTitleName.setVisibility(View.VISIBLE);
		} else {
			mTitleName.setVisibility(View.GONE);
		}
	}
	//设置右边边显示字符
	public void setActionBarRightBtnText(String text){
		btnRight.setText(text);
	}
	public void setActionBarRightBtnTextColor(int color){
		btnRight.setTextColor(color);
	}
	public void setActionBarRightBtnVisible(boolean visible){
		if (visible) {
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}
	public void setActionBarRightImageBtn(int imageIcon) {
		ibMore.setImageResource(imageIcon);
		invalidateOptionsMenu();
	}

	public void setActionBarRightImageBtnVisible(boolean visible) {
		if (visible) {
			ibMore.setVisibility(View.VISIBLE);
		} else {
			ibMore.setVisibility(View.GONE);
		}
	}
	public void setActionBarLeftBtnText(String text){
		btnLeft.setText(text);
	}
	public void setActionBarLeftBtnTextColor(int color){
		btnLeft.setTextColor(color);
	}
	public void setActionBarLeftBtnVisible(boolean visible){
		if (visible) {
			btnLeft.setVisibility(View.VISIBLE);
		} else {
			btnLeft.setVisibility(View.GONE);
		}
	}
	public void setActionBarBackgroundColor(int color) {
		// Colors the RelativeLayout root of the inflated bar, not the ActionBar background itself.
		rlTitleBar.setBackgroundColor(color);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public interface OnLeftBtnClickListener {
		void onLeftBtnClick();
	}
	public interface OnRightBtnClickListener {
		void onRightBtnClick();
	}

	/**
	 * Unlike the two text-button listeners, this one receives the clicked image button view.
	 */
	public interface OnRightImgBtnClickListener {
		void onRightImgBtnClick(View view);
	}
}
