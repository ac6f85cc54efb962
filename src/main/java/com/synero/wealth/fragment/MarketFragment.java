/*
 * Hosts a two-page ViewPager (market prices, self-selected stocks) behind a RadioGroup tab bar and
 * keeps them in step. A swipe clicks the matching radio button, and a radio change runs
 * switchContent, which maps the button id to a page index. Opening the second page requires a
 * logged-in user. The change is reported through the HomeNavigationCallBack, and the options menu
 * is refreshed.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.HomeNavigationCallBack;

import java.util.ArrayList;

public class MarketFragment extends Fragment {

	private ViewPager mViewPager;
	private RadioGroup rgContainer;

	private TabFragmentPagerAdapter mAdapter;

	private Activity mActivity;

	private MarketPriceFragment marketPriceFragment;
	private SelfSelectStockFragment selectStockFragment;

	/**
	 * Optional; when null, the show/hide edit action calls are skipped.
	 */
	private HomeNavigationCallBack mCallBack;
	//[0: 市场行情 1: 自选股]
	private int currentId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_market, null);

		initView(rootView);

		return rootView;
	}

	/**
	 * Has no effect until the self-select page has been added by the pager's child fragment
	 * manager.
	 */
	public void switchToEditMode(boolean isEdit) {
		if(selectStockFragment != null && selectStockFragment.isAdded()){
			selectStockFragment.switchToEditMode(isEdit);
		}
	}

	public void setCallBack(HomeNavigationCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public int getCurrentTabId(){
		return currentId;
	}
	
	/**
	 * The order of the radio children must match the fragments list, because page position and
	 * child index are used interchangeably.
	 */
	private void initView(View rootView) {
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		marketPriceFragment = new MarketPriceFragment();
		selectStockFragment = new SelfSelectStockFragment();
		fragments.add(marketPriceFragment);
		fragments.add(selectStockFragment);
		
		mViewPager = (ViewPager) rootView.findViewById(R.id.content_container);
		mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);

		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setCurrentItem(0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				((RadioButton)rgContainer.getChildAt(position)).performClick();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		rgContainer = (RadioGroup) rootView.findViewById(R.id.rg_container);
		rgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchContent(checkedId);
			}
		});

		// With only two pages, a limit of 2 keeps both fragments alive while swiping.
		mViewPager.setOffscreenPageLimit(2);

		// 0 matches neither button id, so this only refreshes the options menu and leaves page 0
		// in place.
		switchContent(0);
	}

	/**
	 * 检验登录状态
     */
	private boolean navToLogin(){
		boolean result = true;
		// A user id of zero or less counts as not logged in, so the login page is opened instead.
		if(SyneroWealthApp.userInfo.getId() <= 0){
			ActivityUtils.openPage(mActivity, LoginActivity.class);
			result = false;
		}
		return result;
	}

	public void switchContent(int checkedId){
		int checkItem = -1;
		switch(checkedId){
			case R.id.rb_market_price:
				checkItem = 0;
				currentId = checkItem;
				if(mCallBack != null){
					mCallBack.onhideEditAction(true);
				}
				switchToEditMode(false);
				break;
			case R.id.rb_self_select_stock:
				// When not logged in, checkItem falls back to 0, so the view snaps back to the
				// market tab.
				boolean canOpen = navToLogin();
				if(canOpen) {
					if(mCallBack != null){
						mCallBack.onhideEditAction(false);
					}
					checkItem = 1;
				}else{
					checkItem = 0;
				}
				currentId = checkItem;
				break;
			default:
				break;
		}

		// Clicking a button that is already checked fires no new check change, so this
		// pager-to-radio round trip ends after one pass.
		if(mViewPager != null && checkItem > -1){
			mViewPager.setCurrentItem(checkItem);
			((RadioButton)rgContainer.getChildAt(checkItem)).performClick();
		}

		// Uses mActivity, which is set in onCreate, so this must not run before onCreate.
		mActivity.invalidateOptionsMenu();
	}
}
