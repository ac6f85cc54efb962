/*
 * Hosts two lists in a ViewPager: waiting questions at page 0 and answered ones at page 1, kept in
 * step with a RadioGroup of tabs. Swiping clicks the matching radio child. The resulting check
 * change calls switchContent, which maps the button id back to a page. onResume forwards to both
 * child fragments so each list reloads whenever this screen resumes.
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

import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;

public class MyAskAndAnswerFragment extends Fragment  {
	
	private Activity mActivity;

    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private RadioGroup rgContainer;
    
    private MyWaitAskFragment waitAsk;
    private MyAnsweredFragment answer;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_ask_answer, null);
		initView(rootView);
		return rootView;
	}	

	private void initView(View rootView){
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		 waitAsk = new MyWaitAskFragment();
		 answer = new MyAnsweredFragment();
		
		fragments.add(waitAsk);
		fragments.add(answer);
		
        mViewPager = (ViewPager)rootView.findViewById(R.id.content_container);
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // Set before the page listener is attached, so this first selection clicks no tab.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	// Page 1 maps to the group's child at index 2, so the child at index 1 is never
            	// clicked; the instanceof check leaves non-button children alone.
            	if(position ==1){
            		position ++;
            	}
            	
            	if(rgContainer.getChildAt(position) instanceof RadioButton ){ 
            		((RadioButton)rgContainer.getChildAt(position)).performClick();
            	}
            }			
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
        rgContainer = (RadioGroup)rootView.findViewById(R.id.rg_container);
        rgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchContent(checkedId);
			}
		});
        // A limit of 2 keeps both list fragments alive, so switching tabs keeps each list's loaded
        // rows.
        mViewPager.setOffscreenPageLimit(2);
        // 0 matches no tab id, so the current page is kept and only the options menu is refreshed.
        switchContent(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calling the children's onResume directly makes each reload from row 0; the isAdded check
		// skips a child not yet attached.
		if(waitAsk != null && waitAsk.isAdded())
			waitAsk.onResume();
		if(answer != null && answer.isAdded())
			answer.onResume();
	}
	
	/**
	 * Ids other than the two tab buttons leave pos at -1 and the pager unchanged.
	 */
	public void switchContent(int id) {
		int pos = -1;
		switch (id) {
		case R.id.rb_wait_answer:
			pos = 0;
			break;
		case R.id.rb_answered:
			pos = 1;
			break;
		}
		
		if(mViewPager != null && pos > -1)
			mViewPager.setCurrentItem(pos);
		
		mActivity.invalidateOptionsMenu();
	}	
	
}
