/*
 * Shows a pull-to-refresh list of the signed-in user's questions that are not yet answered, ten
 * rows per request, and lets each one be closed. Loading follows one path: loadData starts
 * GetUserAskListTask, which posts the response to updateHandler as UPDATE_INFO. The handler drops
 * answered rows, fills or extends the adapter, advances offset and clears loading. Closing a row
 * runs CloseAskTask, which asks the server to refuse the question for advisers or close it for
 * others, then posts UPDATE_RESULT so the handler removes that row. The handler is where both
 * tasks' results reach the list.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import com.synero.wealth.Constants;
import com.synero.wealth.R;
import com.synero.wealth.activity.AdviserAskDetialActivity;
import com.synero.wealth.activity.AskDetialActivity;
import com.synero.wealth.adapter.WaitAskListAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;

public class MyWaitAskFragment  extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * Start row for a load-more; a refresh requests row 0 and then resets this.
	 */
	private int offset = 0; //起始位置
	private final int DEFAULT_LIMIT = 10; //取多少行数据
	
	private Activity mActivity;
	
	private PullToRefreshListView refreshListView;
	private WaitAskListAdapter askListAdapter;
	
	/**
	 * Set when a list request starts, cleared by the handler after any list response; onRefresh
	 * ignores pulls while it is set.
	 */
	private boolean loading;
	/**
	 * Read by the handler to decide between appending and replacing the list.
	 */
	private boolean loadMore;
	
	/**
	 * Reloads the list only when the detail page opened with this code returns RESULT_OK.
	 */
	private final int REQUEST_CODE_UPDATE = 1001;
	
	private final int UPDATE_INFO = 100;
	/**
	 * Message code for close results; the closed question's id travels in arg1.
	 */
	private final int UPDATE_RESULT = 101;
	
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
		askListAdapter = new WaitAskListAdapter(mActivity, R.layout.layout_wait_ask_item);
		askListAdapter.setAskItemCallBack(new OnItemCallBack() {
			@Override
			public void onClickItem(Object obj) {
				Bundle extras = new Bundle();
				extras.putInt("askId", ((AskItemInfo)obj).getId());
				extras.putBoolean("fromWaitAnswer", true);//等待回答进入详情的标识
				
				if(SyneroWealthApp.userInfo.isAdviser()){
					ActivityUtils.openPageForResult(mActivity, AdviserAskDetialActivity.class, extras, REQUEST_CODE_UPDATE);
				}else{
					ActivityUtils.openPageForResult(mActivity, AskDetialActivity.class, extras, REQUEST_CODE_UPDATE);	
				}
			}
			@Override
			public void onClickClose(Object obj) {
				// A null item starts no close request.
				if(null !=  obj){
					new CloseAskTask().execute( ((AskItemInfo)obj).getId() );
				}
			}
		});
		refreshListView.getRefreshableView().setAdapter(askListAdapter);
		
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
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
	 * Always requests the signed-in user's own list; with no such user, the refresh indicator is
	 * stopped instead.
	 */
	private void loadData(int offset, boolean loadMore){
		if(SyneroWealthApp.userInfo != null && SyneroWealthApp.userInfo.getId() != 0){
			loading = true;
			this.loadMore = loadMore;		
			new GetUserAskListTask().execute( new String[]{ String.valueOf(SyneroWealthApp.userInfo.getId()),String.valueOf(offset)} );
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK  ){
			if(REQUEST_CODE_UPDATE == requestCode)
				loadData(0, false);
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
			// Both branches pass false here, unlike the adviser query in MyAnsweredFragment.
			if(SyneroWealthApp.userInfo.isAdviser()){
				response = new AskService().getAdviserAskListByUserId(params[0],
						false, params[1], String.valueOf(DEFAULT_LIMIT));
			}
			else{
				response = new AskService().getAskListByUserId(params[0],
						false, params[1], String.valueOf(DEFAULT_LIMIT));
			}
				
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
				if (result != null) {
					if ("200"
							.equalsIgnoreCase(result.getStatus())
							&& result.getResult() != null) {
						List<AskItemInfo>  mData =  result.getResult();
						// Counted before filtering, so the offset step follows the page the server
						// sent.
						int fetched = mData.size();
						
						for(Iterator<AskItemInfo> iterator = mData.iterator(); iterator.hasNext();) {
							AskItemInfo item = iterator.next();
							// Removes a row whose status matches either entry of
							// Constants.ANSWERED, ignoring case.
							if(Constants.ANSWERED[0].equalsIgnoreCase(item.getStatus())
								|| Constants.ANSWERED[1].equalsIgnoreCase(item.getStatus())){
								iterator.remove();
							}
						}
						
						// A fetched page moves the offset on even when filtering empties it, and a
						// refresh shows what is left, nothing included.
						if (fetched > 0 || !loadMore) {

							// Example: a refresh sets offset to 11; the next load-more sends 11
							// and, if that page has any rows, moves offset to 22. An empty
							// load-more page changes nothing.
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
				// Runs for null and failed responses too, so a later pull is not ignored.
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			case UPDATE_RESULT:
				ApiResponse<ResponseResult> response = (ApiResponse<ResponseResult>)msg.obj;
				if(response != null){
					// The id comes from arg1 because obj holds the server response.
					int askId = msg.arg1;
					// On "200" only the closed row is removed, so no reload is needed; "500" shows
					// the server message, and other statuses change nothing.
					if("200".equalsIgnoreCase(response.getStatus())){
						//从列表中移除该问题
						if(askListAdapter != null)
							askListAdapter.removeItem(askId);
					}
					else if("500".equalsIgnoreCase(response.getStatus()))
						ToastUtils.showShort(mActivity, response.getMessage());
				}
				break;
			}
	}
	};	
	
	/**
	 * 取消问答提问
	 * */
	class CloseAskTask extends AsyncTask<Integer,  Void, ApiResponse<ResponseResult> >{
		/**
		 * Each execute builds a new task, so this is null when onPreExecute runs and the dialog is
		 * always shown.
		 */
		private ProgressDialog mProgress = null;
		private int askId = 0;
		@Override 
		protected void onPreExecute() {
			if (null == mProgress || !mProgress.isShowing()) {
				mProgress = ProgressDialog.show(mActivity, "", getString(R.string.label_submiting));
			}			
		}
		
		@Override
		protected ApiResponse<ResponseResult> doInBackground(
				Integer... params) {
			// Stored so the id can be sent back to the handler with the result.
			askId = params[0];
			ApiResponse<ResponseResult> response = null;
			
			if(SyneroWealthApp.userInfo.isAdviser()){
				response = new AskService().refuseAnswer(askId);
			}else{
				response = new AskService().closeAnswer(askId);	
			}
			// The dialog is dismissed once the request returns, whatever its outcome, before the
			// result is posted.
			if (null != mProgress) {
				mProgress.dismiss();
			}
			Message msg = new Message();
			msg.what = UPDATE_RESULT;
			msg.arg1 = askId;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}	
}
