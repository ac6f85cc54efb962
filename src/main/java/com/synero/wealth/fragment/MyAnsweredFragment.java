/*
 * Shows a pull-to-refresh list of questions whose status is "Answered", fetched ten rows at a time
 * from AskService for either the signed-in user or a given adviser id. Every reload path calls
 * loadData, which starts GetUserAskListTask. The task posts its response to updateHandler, which
 * filters the rows, replaces or extends the adapter, advances offset and clears loading. The
 * loading and loadMore fields carry the request's state from loadData to the handler. Tapping an
 * item opens a detail page for result, and the page is chosen by whether the signed-in user is an
 * adviser.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.AdviserAskDetialActivity;
import com.synero.wealth.activity.AskDetialActivity;
import com.synero.wealth.adapter.AnsweredAskListAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;

public class MyAnsweredFragment  extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * Start row sent with a load-more request; a refresh always requests from row 0 and then
	 * resets this.
	 */
	private int offset = 0; //起始位置
	private final int DEFAULT_LIMIT = 10; //取多少行数据
	
	private Activity mActivity;
	
	private PullToRefreshListView refreshListView;
	private AnsweredAskListAdapter askListAdapter;
	
	/**
	 * Set when a request starts and cleared by the handler after any response, including a null
	 * one; onRefresh ignores pulls while it is set.
	 */
	private boolean loading;
	/**
	 * Tells the handler whether the response in flight should be appended to the list or should
	 * replace it.
	 */
	private boolean loadMore;
	
	private final int REQUEST_CODE_UPDATE = 1002;
	
	/**
	 * When above zero, requests use this id instead of the signed-in user's, and the task always
	 * asks for the adviser list.
	 */
	private int adviserId;
	
	public MyAnsweredFragment(int adviserId) {
		super();
		this.adviserId = adviserId;
	}
	
	/**
	 * adviserId stays 0 here, so the list follows the signed-in user.
	 */
	public MyAnsweredFragment() {
		super(); 
	}
	
	/**
	 * Changing the subject reloads from row 0 at once, dropping the rows already shown.
	 */
	public void setAdviserId(int adviserId) {
		this.adviserId = adviserId;
		loadData(0, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_list, null);
		initView(rootView);
		return rootView;
	}	

	private void initView(View rootView){
		refreshListView = (PullToRefreshListView)rootView.findViewById(R.id.listView);
		askListAdapter = new AnsweredAskListAdapter(mActivity, R.layout.layout_answered_item);
		// The request code lets onActivityResult reload the list when the detail page returns
		// RESULT_OK.
		askListAdapter.setAskItemCallBack(new OnItemCallBack() {
			@Override
			public void onClickItem(Object obj) {
				Bundle extras = new Bundle();
				extras.putInt("askId", ((AskItemInfo)obj).getId());
				
				if(SyneroWealthApp.userInfo.isAdviser()){
					ActivityUtils.openPageForResult(mActivity, AdviserAskDetialActivity.class, extras, REQUEST_CODE_UPDATE);
				}else{
					ActivityUtils.openPageForResult(mActivity, AskDetialActivity.class, extras, REQUEST_CODE_UPDATE);	
				}					
			}
			@Override
			public void onClickClose(Object obj) {
				
			}
		});
		refreshListView.getRefreshableView().setAdapter(askListAdapter);
		
		// BOTH enables pulling from the start to refresh and pulling from the end to load more;
		// isUpToDown tells them apart by the current mode.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		
		//第一次进入刷新页面
		refreshListView.setRefreshing();
	}
	
	@Override
	public void onResume() {
		// Reloads from row 0 on every resume, without checking loading.
		loadData(0, false);
		super.onResume();
	}
	
	private boolean isUpToDown(){
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	/**
	 * With no signed-in user or a user id of 0, no request is made and the refresh indicator is
	 * stopped instead. The task gets the id and the offset as strings.
	 */
	private void loadData(int offset, boolean loadMore){
		if(SyneroWealthApp.userInfo != null && SyneroWealthApp.userInfo.getId() != 0){
			loading = true;
			this.loadMore = loadMore;
			
			String userId = String.valueOf(SyneroWealthApp.userInfo.getId());
			if(adviserId > 0){
				userId = String.valueOf(adviserId);
			}
			
			
			new GetUserAskListTask().execute(new String[] { userId,
					String.valueOf(offset) });
		}
		else{
			refreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!loading) {
			if (this.isUpToDown()) {
				this.loadData(0, false);
			} else {
				this.loadData(offset, true);
			}
		}
	}
	
	private final int UPDATE_INFO = 100;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK  ){
			switch (requestCode) {
			case REQUEST_CODE_UPDATE:
				loadData(0, false);
				break;
			}
		}		
	}

	/**
	 * 获取用户的提问
	 * */
	class GetUserAskListTask extends
			AsyncTask<String,  Void, ApiListResponse<AskItemInfo>> {

		@Override
		protected ApiListResponse<AskItemInfo> doInBackground(
				String... params) {
			ApiListResponse<AskItemInfo> response = null;
			
			// Both adviser branches pass true; only a non-adviser user without adviserId uses the
			// plain user list with false.
			if(adviserId > 0) {
				response = new AskService().getAdviserAskListByUserId(params[0],
						true, params[1], String.valueOf(DEFAULT_LIMIT));
			}
			else if(SyneroWealthApp.userInfo.isAdviser()){
				response = new AskService().getAdviserAskListByUserId(params[0],
						true, params[1], String.valueOf(DEFAULT_LIMIT));
			}
			else {
				response = new AskService().getAskListByUserId(params[0],
						false, params[1], String.valueOf(DEFAULT_LIMIT));
			}
			
			// The response reaches the UI through updateHandler, which is built with the fragment
			// and so runs on that thread's looper.
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}	
	
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<AskItemInfo> result = (ApiListResponse<AskItemInfo>) msg.obj;
				// A null response skips all list changes but still clears loading below.
				if (result != null) {
					if ("200"
							.equalsIgnoreCase(result.getStatus())
							&& result.getResult() != null) {
						List<AskItemInfo>  mData =  result.getResult();
						// Counted before filtering, so the offset step follows the page the server
						// sent, not the rows kept.
						int fetched = mData.size();
						
						for(Iterator<AskItemInfo> iterator = mData.iterator(); iterator.hasNext();) {
							AskItemInfo item = iterator.next();
							// Keeps only rows whose status equals "Answered", ignoring case.
							if(!"Answered".equalsIgnoreCase(item.getStatus())){
								iterator.remove();
							}
						}
						
						// A fetched page moves the offset on even when filtering empties it, and a
						// refresh shows what is left, nothing included. Only an empty page at the
						// end leaves the adapter and offset unchanged.
						if (fetched > 0 || !loadMore) {

							// Example: a refresh sets offset to 11; the next load-more sends 11
							// and, if that page has any rows, moves offset to 22.
							if (loadMore){
								askListAdapter.addData(mData);
								offset += (DEFAULT_LIMIT + 1);
							}
							else {
								askListAdapter.setData(mData);
								offset = DEFAULT_LIMIT + 1;
							}
						}
					} else if ("500"
							.equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity,
								result.getMessage());
					}
				}
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			}
	}
	};	
	
}
