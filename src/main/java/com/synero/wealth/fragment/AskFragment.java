/*
 * Shows question categories as a horizontally scrolling row of radio-button tabs, each paired with
 * an AskListFragment page in a ViewPager. Building the view starts GetCategoriesTask, which
 * fetches categories on a background thread and posts the response to updateHandler. The handler
 * hides the progress view, caches the categories in the local database and calls bindCategoryTab
 * to build the tabs and pages. Tab clicks and page swipes both end in switchContent, which records
 * currentId, scrolls the tab strip and moves the pager. The create button is hidden for advisers,
 * and tapping it first sends users whose id is not positive to the login page.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.activity.SelectCategoryActivity;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.Category;
import com.synero.wealth.service.AskService;
import com.lidroid.xutils.exception.DbException;
import com.mobile.core.models.ApiListResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("InflateParams")
public class AskFragment extends Fragment {
    private Activity mActivity;
    private HorizontalScrollView morizontalScrollView;
    private RadioGroup rgContainer;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private LinearLayout llContent;
    private RelativeLayout llProgress;
    private ImageView ivCreate;
    /**
     * Index of the selected tab; the delayed scroll in switchContent reads it when it runs, not
     * when it is posted.
     */
    private int currentId = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied; the
        // lint warning for this is suppressed.
        View rootView = inflater.inflate(R.layout.fragment_ask, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Treats a stored user id of zero or less as logged out: it opens the login page and returns
     * false, so callers go on only on true.
     */
    private boolean navToLogin() {
        boolean isLogined=true;
    	if(SyneroWealthApp.userInfo.getId()<=0) {
    		ActivityUtils.openPage(mActivity, LoginActivity.class);
    		isLogined=false;
    	}
    	return isLogined;
    }
    @SuppressLint("InflateParams")
	private void initView(View rootView) {
        ivCreate=(ImageView) rootView.findViewById(R.id.iv_create);
        ivCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The category picker opens only for logged-in users, with a custom enter
			    // animation and no exit animation.
			    if(navToLogin()) {			                  
			        ActivityUtils.openPage(mActivity, SelectCategoryActivity.class);
			        mActivity.overridePendingTransition(R.anim.activity_open, 0);
			    }
			}
		});
    	
    	llProgress=(RelativeLayout) rootView.findViewById(R.id.ll_progress);
        llContent=(LinearLayout) rootView.findViewById(R.id.ll_content);
        
    	mViewPager = (ViewPager)rootView.findViewById(R.id.content_container);  
    	morizontalScrollView=(HorizontalScrollView) rootView.findViewById(R.id.hscrollView);
    	rgContainer=(RadioGroup) rootView.findViewById(R.id.rg_container); 	
    	if(SyneroWealthApp.getUserInfo().isAdviser()){
    	    ivCreate.setVisibility(View.GONE);
    	}
    	// Tabs are not built here; they appear only once updateHandler receives the task's result.
    	new GetCategoriesTask().execute();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Visibility is reapplied on every resume, so a role change made elsewhere shows up when
    	// the fragment returns.
    	if(SyneroWealthApp.getUserInfo().isAdviser()){
            ivCreate.setVisibility(View.GONE);
    	}else{
    	    ivCreate.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Drops disabled categories from mData in place, which can be the response's own list, then
     * builds one tab and one page per remaining category. An empty or all-disabled list builds
     * nothing.
     */
    private void bindCategoryTab(List<Category> mData) {
        int count = 0;
        // Removal goes through the iterator so the loop can delete while walking; afterwards count
        // equals mData.size().
        for (Iterator<Category> iterator = mData.iterator(); iterator.hasNext();) {
            Category category = iterator.next();
            if(!category.isEnabled()) {
                iterator.remove();
            }else {
                count++;
            }
        }
        if (count>0) {    
            // Each tab is 80dp wide unless all tabs together are narrower than the screen, in
            // which case they share the width equally. Example at 3x density (80dp = 240px) on a
            // 1080px screen: 3 tabs give 720 < 1080, so each is 360px; 5 tabs give 1200, so they
            // stay 240px and the strip scrolls.
            int defaultW=ActivityUtils.dip2px(mActivity, 80);
        	DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();   
        	int screenWidth=dm.widthPixels;		//屏幕分辨率宽度		
        	int width=defaultW;
        	if((defaultW*count)<screenWidth){
        		width=screenWidth/count;
        	}
            ArrayList<Fragment> fragments=new ArrayList<Fragment>();
            for (int i = 0; i < mData.size(); i++) {
                final Category category=mData.get(i);                
                AskListFragment ask=new AskListFragment(category.getId());
                fragments.add(ask);                

                final RadioButton view=(RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_radiobutton, null);
                view.setText(category.getName());
                // The tag holds the tab's index; tabs and pages are added in the same order, so it
                // is also the page index.
                view.setTag(i);
                view.setWidth(width);
                view.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						switchContent((Integer)view.getTag());						
					}
				});
		        rgContainer.addView(view);
            }
            // Child fragment manager, because the pages are nested inside this fragment.
            mAdapter=new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
            mViewPager.setAdapter(mAdapter);
		    mViewPager.setCurrentItem(0);
		    
		    // A swipe clicks the matching radio button, which checks it and runs its click
		    // listener into switchContent, keeping tab and page in step.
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
	        // Selects the first tab and scrolls to page 0 directly, so the strip starts in a
	        // consistent state.
	        if (rgContainer.getChildAt(0)!=null) {  
	        		((RadioButton)rgContainer.getChildAt(0)).setChecked(true);  
	        }
	        switchContent(0);
        }
    }
    
    /**
     * Stores the index, moves the pager when the index is not negative, and invalidates the
     * options menu. After 100 ms it smooth-scrolls the strip so the chosen tab sits 80dp from the
     * left edge. Example: a tab whose left edge is at 720px, with 80dp = 240px, scrolls to 480px.
     */
    public void switchContent(int checkedId){
		currentId=checkedId;
		
		morizontalScrollView.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if(rgContainer!=null&&rgContainer.getChildAt(currentId)!=null)
					morizontalScrollView.smoothScrollTo(rgContainer.getChildAt(currentId).getLeft()-ActivityUtils.dip2px(mActivity, 80), 0);
			}
		}, 100);
		// Negative indices leave the pager where it is.
		if(mViewPager!=null&&checkedId>-1)
			mViewPager.setCurrentItem(checkedId);
    	mActivity.invalidateOptionsMenu();
    }
    
    
    /**
     * Calls AskService.getCategories off the main thread and hands the response, which may be
     * null, to updateHandler as UPDATE_INFO. The task's own result is unused.
     */
    class GetCategoriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            AskService askService = new AskService();
            ApiListResponse<Category> listResponse = askService
                    .getCategories();
            Message msg = new Message();
            msg.obj = listResponse;
            msg.what = UPDATE_INFO;
            updateHandler.sendMessage(msg);
            return null;
        }
    }
    
    private final int UPDATE_INFO = 100;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    // The progress view is hidden even when the request fails; a null response or
                    // result leaves an empty list, so no tabs are built.
                    llProgress.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);
                    ApiListResponse<Category> listResponse = (ApiListResponse<Category>) msg.obj;
                    List<Category> mData = new ArrayList<Category>();
                    if (listResponse != null && listResponse.getResult() != null) {
                        mData = listResponse.getResult();
                        try {
                            // The cache is written before disabled categories are removed. A
                            // database error is only logged, and the tabs are still built.
                            SyneroWealthApp.dbUtils.saveOrUpdateAll(mData);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    bindCategoryTab(mData);
                    break;

                default:
                    break;
            }
        }
    };
}
