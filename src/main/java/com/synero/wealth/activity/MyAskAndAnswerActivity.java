/*
 * Shows the user's own questions at page 0 and unlocked questions at page 1 in a pager tied to a
 * radio group. Swiping a page clicks the radio button at that index, and checking a button moves
 * the pager through switchContent, so the two stay in step either way.
 */
package com.synero.wealth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.fragment.MyAskAndAnswerFragment;
import com.synero.wealth.fragment.UnlockAskFragment;

import java.util.ArrayList;

/**
 *@名字: MyAskAndAnswerActivity
 */
public class MyAskAndAnswerActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private RadioGroup rgContainer;
	private MyAskAndAnswerFragment myAskFragment;
	private UnlockAskFragment unlockAskFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ask_answer);
		initView();
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_my_ask_answer));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
	}

	private void initView() {
		initActionBar();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		myAskFragment = new MyAskAndAnswerFragment();
		unlockAskFragment = new UnlockAskFragment();
		fragments.add(myAskFragment);
		fragments.add(unlockAskFragment);
		mViewPager = (ViewPager) findViewById(R.id.content_container);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapter);
		// Set before the page listener is attached, so this selection does not try to click a
		// radio button before rgContainer is assigned.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((RadioButton) rgContainer.getChildAt(position)).performClick();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		rgContainer = (RadioGroup) findViewById(R.id.rg_container);
		rgContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switchContent(checkedId);
					}
				});
		mViewPager.setOffscreenPageLimit(2);
		// Resource ids are never 0, so this call only invalidates the menu. Page 0 was already
		// selected above.
		switchContent(0);
	}

	/**
	 * Maps rb_my_ask to page 0 and rb_my_unlock_ask to page 1. Any other id leaves the page as it
	 * is.
	 */
	public void switchContent(int checkedId) {
		int checkItem = -1;
		switch (checkedId) {
		case R.id.rb_my_ask:
			checkItem = 0;
			break;
		case R.id.rb_my_unlock_ask:
			checkItem = 1;
			break;
		default:
			break;
		}
		if (mViewPager != null && checkItem > -1) {
			mViewPager.setCurrentItem(checkItem);
		}
		invalidateOptionsMenu();
	}
}
