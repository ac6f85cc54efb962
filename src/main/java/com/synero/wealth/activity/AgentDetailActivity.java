/*
 * Shows one agent's detail page. A background task fetches the agent's detail and posts the
 * response to the main-thread handler. The handler hides the progress view and binds the data into
 * the header and a two-page pager (intro and Q&A). Clicks on ask or follow first send the user to
 * login when there is no user id. A follow click runs a follow or cancel task, and on status "200"
 * the handler flips hasFollow and fetches the detail again. bindData sets hasFollow and isCharge,
 * which the click handling and the follow task then read.
 */
package com.synero.wealth.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.fragment.AgentAskListFragment;
import com.synero.wealth.fragment.AgentInfoFragment;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.AgentDetail;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.service.AskService;
import com.synero.wealth.view.SimpleViewPagerIndicator;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

import java.util.ArrayList;

public class AgentDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Read from the "agentId" extra, and 0 when it is absent. It is passed to every service call
	 * and to the Q&A fragment.
	 */
	private int agentId = 0;
	/**
	 * Decides whether the follow task calls cancel or follow. It is set from the fetched detail
	 * and flipped on a "200" reply.
	 */
	private boolean hasFollow = false;
	/**
	 * True when the consult fee is above 0. A click on ask then only shows a toast instead of
	 * opening the category page.
	 */
	private boolean isCharge = false;
	private RelativeLayout llProgress;
	private LinearLayout llOptions, llAskAdviser, llFavorite;
	private TextView tvAsk, tvFollowCancel, tvPopular;

    private ViewPager mViewPager;
	private SimpleViewPagerIndicator mIndicator;
	private TabFragmentPagerAdapter mAdapter;
	private AgentInfoFragment info;
	private AgentAskListFragment ask;
	private ImageView ivAvatar;
	
	/**
	 * Refreshed from the info fragment when it is attached. Otherwise the last values are sent on,
	 * which are null until a refresh happens.
	 */
	private int[] categoryIds = null;
	private String[] categoryNames = null;
	
	/**
	 * The handler switches on these codes: UPDATE_INFO carries follow or cancel results, and
	 * UPDATE_ADVISER_INFO carries detail results.
	 */
	private final int UPDATE_INFO = 100;
	private final int UPDATE_ADVISER_INFO = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_detail);
		
		initView();
	}
	
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		
		setActionBarTitle(getString(R.string.label_private_equity_detail));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}
	
	/**
	 * agentId is read before the first fetch so the task gets the right id. The tab listener uses
	 * mViewPager, which is assigned below; it only runs on a tap, after this method has finished.
	 */
	private void initView() {
		
		Bundle extras = getIntent().getExtras();
		if(extras != null)
			agentId = extras.getInt("agentId", 0);
		
		initActionBar();
		
		llProgress = (RelativeLayout) this.findViewById(R.id.ll_progress);
		tvAsk = (TextView) findViewById(R.id.tv_ask);
		ivAvatar = (ImageView) findViewById(R.id.cv_avatar);
		tvPopular = (TextView) findViewById(R.id.tv_popular);
		llOptions = (LinearLayout) findViewById(R.id.ll_option);
		llOptions.setVisibility(View.VISIBLE);
		tvFollowCancel = (TextView) findViewById(R.id.tv_follow_cancel);
		
		llAskAdviser = (LinearLayout) findViewById(R.id.ll_ask_adviser);
		llAskAdviser.setOnClickListener(this);
		llFavorite = (LinearLayout) findViewById(R.id.ll_favorite);
		llFavorite.setOnClickListener(this);
		
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		mIndicator.setTitles(new String[] { getString(R.string.label_intro), getString(R.string.label_question_answer) });
		mIndicator.setIndicatorColor(getResources().getColor(R.color.orange));
		mIndicator.setOnIndicatorTabListener(new SimpleViewPagerIndicator.OnIndicatorTabListener() {
			@Override
			public void onTabClick(int position) {
				mViewPager.setCurrentItem(position);
			}
		});

        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        
        // onResume follows onCreate, and with isLogin still false it starts another fetch. Each
        // reply rebinds the page.
        new GetAgentInfoTask().execute(agentId);
	}

    /**
     * Each call builds new fragments and a new adapter, replacing the previous ones. With a null
     * agent the header is skipped, but the adviser check and the pager still run, and the info
     * fragment receives null.
     */
    private void bindData(AgentDetail agent) {
        if(agent != null){
            // The avatar is loaded remotely only for an image id above 0. Otherwise, and when
            // loading fails, the default logo is shown.
            if(agent.getAgentImageId() > 0){
                SyneroWealthApp.bitmapUtils.display(ivAvatar, "https://apis.example/files/" + agent.getAgentImageId(), new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View view, String s, Bitmap bitmap,
                                                BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        ivAvatar.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(View view, String s, Drawable drawable) {
                        ivAvatar.setImageResource(R.drawable.ic_defaultlogo);
                    }
                });
            }else{
                ivAvatar.setImageResource(R.drawable.ic_defaultlogo);
            }
            // Falls back to the full name when the short name is null or empty.
            String name = agent.getShortName();
            if(TextUtils.isEmpty(name)){
                name = agent.getAgentName();
            }
            setActionBarTitle(name);
            tvPopular.setText(String.format(getString(R.string.label_popular), agent.getPopular()));
            // For example, a fee of 50 sets isCharge and formats the charge label with 50. A fee
            // of 0 or less shows the free label.
            if(agent.getConsultFee() > 0){
                isCharge = true;
                tvAsk.setText(String.format(getString(R.string.label_charge_ask), agent.getConsultFee()));
            }else{
                isCharge = false;
                tvAsk.setText(getString(R.string.label_free_ask));
            }
            hasFollow = agent.isFollowed();
            if(hasFollow){
                tvFollowCancel.setText(getString(R.string.label_cancel_adviser));
                findViewById(R.id.iv_add).setVisibility(View.GONE);
            }else{
                tvFollowCancel.setText(getString(R.string.label_follow_adviser));
                findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
            }
        }
        // A logged-in adviser cannot ask: the row is disabled and given a gray background.
        boolean isAdviser = SyneroWealthApp.getUserInfo().isAdviser();
        llAskAdviser.setEnabled(!isAdviser);
        llAskAdviser.setBackgroundResource(isAdviser ? R.drawable.selector_gray_round : R.drawable.btn_ask_bg);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // 创建第一个Fragment
        info = new AgentInfoFragment(agent);
        ask = new AgentAskListFragment(agentId);

        fragments.add(info);
        fragments.add(ask);

        // 创建适配器
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // 添加到ViewPager
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Only scroll events are used. The indicator follows position plus offset, so page 0 at
        // offset 0.5 puts it halfway to the second tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
	

	/**
	 * Holds the result of the last navToLogin call from a click. While it is true, onResume skips
	 * the refetch.
	 */
	private boolean isLogin = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on each resume while isLogin is false, such as after coming back from the
		// login page.
		if(!isLogin){
			llProgress.setVisibility(View.VISIBLE);
			new GetAgentInfoTask().execute(agentId);
		}
	}
	
	/**
	 * Opens the login page and returns false when the user id is 0 or less; otherwise returns
	 * true.
	 */
	private boolean navToLogin() {
		boolean result = true;
        if(SyneroWealthApp.userInfo.getId() <= 0){
            ActivityUtils.openPage(getApplicationContext(), LoginActivity.class);
            result = false;
        }
        
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		// Needs a logged-in user and a free consult. It passes agentId and the category arrays to
		// SelectCategoryActivity.
		case R.id.ll_ask_adviser:
			isLogin = navToLogin();
			if(isLogin){
				if(isCharge){
					ToastUtils.showShort(getApplicationContext(), R.string.label_no_support_charge_ask);
				}else{
					Bundle extras = new Bundle();
					extras.putInt("agentId", agentId);
					// Categories are read only while the fragment is added.
					if(info != null && info.isAdded()){
						categoryIds = info.getCategoryIds();
						categoryNames = info.getCategoryNames();
					}
					extras.putIntArray("categoryIds", categoryIds);
					extras.putStringArray("categoryNames", categoryNames);
					ActivityUtils.openPage(getApplicationContext(), extras, SelectCategoryActivity.class);
					this.overridePendingTransition(R.anim.activity_open, 0);
				}
			}
			break;
			
		case R.id.ll_favorite:
			isLogin = navToLogin();
			if(isLogin){
				new FollowOrCancelAdviserTask().execute(agentId);
			}
			break;
			
		case R.id.ib_back:
			this.onBackPressed();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shows a progress dialog before running. It picks cancel or follow from hasFollow at the time
	 * it runs, then posts the response under UPDATE_INFO.
	 */
	class FollowOrCancelAdviserTask extends AsyncTask<Integer, Void, ApiResponse<ResponseResult>> {
		
		private ProgressDialog mProgress;
		
		@Override
		protected void onPreExecute() {
			if(mProgress == null || !mProgress.isShowing())
				mProgress = ProgressDialog.show(AgentDetailActivity.this, "", getString(R.string.label_submiting));
		}

		@Override
		protected ApiResponse<ResponseResult> doInBackground(Integer... params) {
			ApiResponse<ResponseResult> result = null;
			
			if(hasFollow){
				result = new AskService().cancelAgent(params[0]);
			}else{
				result = new AskService().followAgent(params[0]);
			}
			
			if(mProgress != null)
				mProgress.dismiss();
			
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			
			return result;
		}
	}
	
	/**
	 * Delivers the detail response through a handler message instead of onPostExecute, so it
	 * returns null.
	 */
	class GetAgentInfoTask extends AsyncTask<Integer, Void, Void> {
		
		@Override
		protected Void doInBackground(Integer... params) {
			ApiResponse<AgentDetail> result = new AskService().getAgentDetail(params[0]);
			Message msg = new Message();
			msg.what = UPDATE_ADVISER_INFO;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			
			return null;
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs where the
	 * views may be changed.
	 */
	private Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			
			case UPDATE_INFO:
				@SuppressWarnings("unchecked")
				ApiResponse<ResponseResult> result = (ApiResponse<ResponseResult>) msg.obj;
				if(result != null){
					// "200" flips the button state and refetches so the shown detail updates.
					// "500" shows the server's message. Other statuses and a null response change
					// nothing.
					if("200".equalsIgnoreCase(result.getStatus())){
						hasFollow = !hasFollow;
						if(hasFollow){
							tvFollowCancel.setText(getString(R.string.label_cancel_adviser));
							findViewById(R.id.iv_add).setVisibility(View.GONE);
						}else{
							tvFollowCancel.setText(getString(R.string.label_follow_adviser));
							findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
						}
						new GetAgentInfoTask().execute(agentId);
					}else if("500".equalsIgnoreCase(result.getStatus()))
						ToastUtils.showShort(getApplicationContext(), result.getMessage());
				}
				break;
				
			case UPDATE_ADVISER_INFO:
				// The progress view is hidden on every detail reply, including a null one.
				llProgress.setVisibility(View.GONE);
				
				@SuppressWarnings("unchecked")
				ApiResponse<AgentDetail> adviser = (ApiResponse<AgentDetail>) msg.obj;
				// A null response shows the failure toast. A response with a null result only
				// hides the progress view. Binding is skipped while the activity is finishing.
				if(adviser != null){
					if(adviser.getResult() != null){
						AgentDetail agent = adviser.getResult();
						if(!AgentDetailActivity.this.isFinishing())
							bindData(agent);
					}
				}else
					ToastUtils.showShort(getApplicationContext(), R.string.label_get_agentinfo_failed);
				break;
			
			default:
				break;
			}
		}
	};

}
