/*
 * Shows a pull-to-refresh list of answered questions, either for one agent or for the signed-in
 * user, fetched ten at a time. loadData records whether the request appends or replaces, then
 * starts GetAskListTask. That task calls the ask service on a worker thread and posts the response
 * to updateHandler. The handler filters the result, updates the adapter and offset, and clears the
 * loading flag that onRefresh checks. A first page is requested again on resume, on setAdviserId,
 * and when a detail screen opened from a row returns RESULT_OK.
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

public class AgentAskListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView refreshListView;
	private AnsweredAskListAdapter askListAdapter;
	private Activity mActivity;
	/**
	 * Next offset for a load-more. It becomes 11 after a first page and grows by 11 after each
	 * load-more whose fetch was non-empty, so the pages requested start at 0, 11, 22.
	 */
	private int offset = 0;
	private boolean loadMore;
	/**
	 * loading stops onRefresh from starting a second request, but onResume, setAdviserId and
	 * onActivityResult start one without checking it.
	 */
	private boolean loading;
	private int agentId;
	private final int DEFAULT_LIMIT = 10;

	private final int REQUEST_CODE_UPDATE = 1002;
	private final int UPDATE_INFO = 100;
	/**
	 * Built without a Looper argument, so messages are handled on the thread that constructed the
	 * fragment, not on the AsyncTask worker thread that sends them.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<AskItemInfo> result = (ApiListResponse<AskItemInfo>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())
							&& result.getResult() != null) {
						List<AskItemInfo> mData = result.getResult();
						// Counted before filtering, so the paging step below depends on what the
						// server returned, not on what is kept.
						int fetched = mData.size();
						// 过滤掉未回答的问券。
						Iterator<AskItemInfo> iterator = mData.iterator();
						while (iterator.hasNext()) {
							if (!"Answered".equalsIgnoreCase(iterator.next().getStatus())) {
								iterator.remove();
							}
						}

						// A fetched page moves the offset on even when nothing survives the filter,
						// and a first-page reload shows what is left, nothing included.
						if (fetched > 0 || !loadMore) {
							// Example: a first page of 10 with 4 answered sets the adapter to
							// those 4 and offset to 11. A load-more of 10 with none answered adds
							// nothing but moves offset to 22. An empty load-more leaves both
							// unchanged.
							if (loadMore) {
								askListAdapter.addData(mData);
								offset += DEFAULT_LIMIT + 1;
							} else {
								askListAdapter.setData(mData);
								offset = DEFAULT_LIMIT + 1;
							}
						}
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				// Reached for every UPDATE_INFO message, including a null response or an error
				// status, so a failed request still ends the spinner and unblocks onRefresh.
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	public AgentAskListFragment() {
		super();
	}

	public AgentAskListFragment(int agentId) {
		super();
		this.agentId = agentId;
	}

	public void setAdviserId(int agentId) {
		this.agentId = agentId;
		loadData(0, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_list, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		askListAdapter = new AnsweredAskListAdapter(mActivity,
				R.layout.layout_answered_item);
		askListAdapter.setAskItemCallBack(new OnItemCallBack() {
			@Override
			public void onClickItem(Object item) {
				Bundle extras = new Bundle();
				extras.putInt("askId", ((AskItemInfo) item).getId());
				// Whether the current user is an adviser picks the detail screen. Both are opened
				// with REQUEST_CODE_UPDATE so that onActivityResult can reload the list.
				if (SyneroWealthApp.userInfo.isAdviser()) {
					ActivityUtils.openPageForResult(mActivity,
							AdviserAskDetialActivity.class, extras,
							REQUEST_CODE_UPDATE);
				} else {
					ActivityUtils.openPageForResult(mActivity,
							AskDetialActivity.class, extras,
							REQUEST_CODE_UPDATE);
				}
			}

			@Override
			public void onClickClose(Object item) {
			}
		});
		refreshListView.getRefreshableView().setAdapter(askListAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setRefreshing();
	}

	@Override
	public void onResume() {
		loadData(0, false);
		super.onResume();
	}

	private boolean isUpToDown() {
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	private void loadData(int offset, boolean loadMore) {
		this.loading = true;
		this.loadMore = loadMore;
		String userId = String.valueOf(SyneroWealthApp.userInfo.getId());
		// A positive agentId, set by the constructor or setAdviserId, replaces the signed-in
		// user's id. The default of zero falls back to the user.
		if (this.agentId > 0) {
			userId = String.valueOf(this.agentId);
		}
		new GetAskListTask().execute(userId, String.valueOf(offset));
	}

	class GetAskListTask extends AsyncTask<String, Void, ApiListResponse<AskItemInfo>> {

		@Override
		protected ApiListResponse<AskItemInfo> doInBackground(String... params) {
			ApiListResponse<AskItemInfo> response = new AskService()
					.getAskListByAgentId(params[0], true, params[1], String.valueOf(DEFAULT_LIMIT));
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!loading) {
			// Pulling from the top reloads from offset 0; pulling from the bottom appends from the
			// stored offset.
			if (isUpToDown()) {
				loadData(0, false);
			} else {
				loadData(offset, true);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_UPDATE) {
				loadData(0, false);
			}
		}
	}
}
