/*
 * Shows the user's followed agents in a pull-to-refresh list, paged in blocks of DEFAULT_LIMIT,
 * and lets the user unfollow one. loadData starts a GetMyFollowListTask, which calls the service
 * off the main thread and posts the response to updateHandler. The handler then updates the
 * adapter, the offset and the loading flag. Pulling from the start reloads page one, and pulling
 * from the end appends the page at offset. A confirmed unfollow runs CancelFollowTask, and a
 * successful result triggers a fresh first-page load.
 */
package com.synero.wealth.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.adapter.MyFollowAgentListAdapter;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.AgentDetail;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshBase.Mode;
import com.mobile.ui.view.PullToRefreshBase.OnRefreshListener;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

/**
 * 我的关注
 */

public class MyFollowListActivity extends BaseActivity implements
		OnRefreshListener<ListView> {

	private PullToRefreshListView refreshListView;
	private RelativeLayout rlProgress;
	private MyFollowAgentListAdapter mAdapter;

	/**
	 * Set by loadData and cleared only when the list response is handled, so onRefresh ignores
	 * pulls while a list request is pending.
	 */
	private boolean loading;
	/**
	 * Read when the response arrives to decide whether the rows are appended or replace the whole
	 * list.
	 */
	private boolean loadMore;

	/**
	 * Start of the next page for load-more. It becomes DEFAULT_LIMIT after a first-page load and
	 * grows by DEFAULT_LIMIT for each non-empty appended page, so it goes 10, then 20.
	 */
	private int offset = 0;
	private final int DEFAULT_LIMIT = 10;// 个数

	/**
	 * Message codes for updateHandler, separating list responses from unfollow responses.
	 */
	private final int UPDATE_INFO = 100;
	private final int CANCEL_FOLLOW = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow_list);
		initView();
	}

	private void initView() {
		initActionBar();
		rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH enables pulling from the start and from the end, and onRefresh uses isUpToDown to
		// tell them apart.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		// 列表适配器
		mAdapter = new MyFollowAgentListAdapter(
				getApplicationContext(), R.layout.layout_my_follow_agent_item);
		// 设置点击回调
		mAdapter.setCallBack(new OnItemCallBack() {

			@Override
			public void onClickItem(Object item) {
				// 提示取消关注
				new AlertDialog.Builder(MyFollowListActivity.this,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(
								MyFollowListActivity.this
										.getString(R.string.label_dialog_title))
						.setMessage(
								MyFollowListActivity.this
										.getString(R.string.label_cacel_follow_agent))
						.setNegativeButton(
								MyFollowListActivity.this
										.getString(R.string.label_confirm),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The adapter's item is cast to Integer and passed to
										// cancelAgent as the agent to unfollow, so an item of
										// another type throws ClassCastException here.
										new CancelFollowTask()
												.execute(((Integer) item));
									}
								})
						.setPositiveButton(
								MyFollowListActivity.this
										.getString(R.string.label_cancel), null)
						.show();
			}

			@Override
			public void onClickClose(Object item) {

			}
		});
		refreshListView.getRefreshableView().setAdapter(mAdapter);
		refreshListView.getRefreshableView().setDivider(null);
		refreshListView.setRefreshing();

		// 设置空数据View
		TextView tv = new TextView(getApplicationContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.gray_line));
		tv.setText(getString(R.string.no_data));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		refreshListView.setEmptyView(tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches page one each time the screen returns to the foreground, which replaces any
		// pages appended earlier.
		loadData(0, false);
	}

	private boolean isUpToDown() {
		// 从上往下
		return refreshListView.getCurrentMode() == Mode.PULL_FROM_START;
	}

	private void loadData(int offset, boolean loadMore) {
		loading = true;
		this.loadMore = loadMore;
		// The parameter offset shadows the field, and the field changes only when the response is
		// handled.
		new GetMyFollowListTask().execute(String.valueOf(offset),
				String.valueOf(DEFAULT_LIMIT));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);
			} else {
				loadData(offset, true);
			}
		}
	}

	// 获取我的关注列表
	class GetMyFollowListTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// params[1] is never read, so the limit always comes from DEFAULT_LIMIT. The response,
			// which may be null, goes to updateHandler instead of being returned.
			ApiListResponse<AgentDetail> response = new AskService()
					.getMyFollowAgents(params[0], String.valueOf(DEFAULT_LIMIT));
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return null;
		}
	}

	// 设置数据
	private Handler updateHandler = new Handler() {
		// The handler is built with the no-argument constructor while the activity is constructed
		// on the main thread, so its messages are handled on the main thread where views may be
		// changed.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<AgentDetail> result = (ApiListResponse<AgentDetail>) msg.obj;
				if (null != result) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<AgentDetail> mData = result.getResult();
						// For example, offset is 10 after page one, so a pull from the end asks
						// for offset 10. If 4 rows come back they are appended and offset becomes
						// 20. An empty page leaves offset unchanged, so the next pull asks for the
						// same page again.
						if (loadMore) {
							if (mData.size() > 0) {
								mAdapter.addData(mData);
								offset = offset + DEFAULT_LIMIT;
							}

							loadMore = false;
						} else {
							mAdapter.setData(mData);
							// 重新加载了第一页
							offset = DEFAULT_LIMIT;
						}
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					}
				}
				// These steps run for a null response and for any status, so the spinner is always
				// hidden and pulls are accepted again.
				rlProgress.setVisibility(View.GONE);
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			case CANCEL_FOLLOW:
				ApiResponse<ResponseResult> r = (ApiResponse<ResponseResult>) msg.obj;
				if (r != null) {
					if ("200".equalsIgnoreCase(r.getStatus())) {
						// On success the list is reloaded from offset 0 instead of removing the
						// row from the adapter.
						loadData(0, false);
					} else if ("500".equalsIgnoreCase(r.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								r.getMessage());
					}
				}
				break;
			}
		}
	};

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		// 设置背景色
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		// 设置标题
		setActionBarTitle(getString(R.string.label_my_follow));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18f);
	}

	/**
	 * 取消关注
	 */
	class CancelFollowTask extends
			AsyncTask<Integer, Void, ApiResponse<ResponseResult>> {
		// 等待提示对话框
		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			// mProgress belongs to a single task instance, so it is null for each new task and a
			// new dialog is shown.
			if (mProgress == null || !mProgress.isShowing()) {
				mProgress = ProgressDialog.show(MyFollowListActivity.this, "",
						getString(R.string.label_submiting));
			}
		}

		@Override
		protected ApiResponse<ResponseResult> doInBackground(
				Integer... params) {
			// The result reaches the UI only through the CANCEL_FOLLOW message, because this class
			// does not override onPostExecute.
			ApiResponse<ResponseResult> response = new AskService()
					.cancelAgent(params[0]);
			if (mProgress != null) {
				mProgress.dismiss();
			}
			Message msg = new Message();
			msg.what = CANCEL_FOLLOW;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}
}
