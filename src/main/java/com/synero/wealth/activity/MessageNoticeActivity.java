/*
 * Shows notices in two pager pages, unread at index 0 and read at index 1, built from the same
 * fragment class with a flag. The page and the radio group keep each other in step: swiping a page
 * clicks the matching radio button, and checking a button moves the pager through switchContent.
 */
package com.synero.wealth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.fragment.MessageNoticeFragment;

import java.util.ArrayList;

/**
 *@名字: MessageNoticeActivity
 */
public class MessageNoticeActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private RadioGroup rgContainer;
	private MessageNoticeFragment unreadFragment;
	private MessageNoticeFragment readFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notice);
		initView();
	}
	
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.notification_ticker_text));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
	}

	private void initView() {
		initActionBar();
		// The constructor flag separates the pages: false for the unread list, true for the read
		// list.
		unreadFragment = new MessageNoticeFragment(false);
		readFragment = new MessageNoticeFragment(true);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(unreadFragment);
		fragments.add(readFragment);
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
				// Only a RadioButton child at that position is clicked. Its check fires the group
				// listener and so switchContent, which sets the page that is already showing.
				if (rgContainer.getChildAt(position) instanceof RadioButton) {
					((RadioButton) rgContainer.getChildAt(position))
							.performClick();
				}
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
		// Resource ids are never 0, so this call matches no tab. It only invalidates the menu, and
		// the page stays at 0 from the earlier setCurrentItem.
		switchContent(0);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each added fragment's onResume is called by hand whenever this activity resumes.
		if(unreadFragment != null && unreadFragment.isAdded()){
			unreadFragment.onResume();
		}
		if(readFragment != null && readFragment.isAdded()){
			readFragment.onResume();
		}
		
	}

	/**
	 * Maps rb_unread to page 0 and rb_read to page 1. Any other id leaves the page as it is.
	 */
	public void switchContent(int checkedId) {
		int checkItem = -1;
		switch (checkedId) {
		case R.id.rb_unread:
			checkItem = 0;
			break;
		case R.id.rb_read:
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
