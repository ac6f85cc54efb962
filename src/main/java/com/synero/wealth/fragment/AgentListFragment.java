/*
 * Shows a pull-to-refresh list of agents, paged ten at a time. For a signed-in user it also passes
 * simulated-stock information to a navigation callback. One GetAdviserInfo task does both fetches
 * on a worker thread and posts each response to updateHandler as its own message, stock first.
 * Only the agent message clears the loading flag that onRefresh checks. The first page is
 * requested as soon as the view is built.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.synero.wealth.adapter.AgentListAdapter;
import com.synero.wealth.impl.HomeNavigationCallBack;
import com.synero.wealth.model.AgentDetail;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.service.AskService;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

public class AgentListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView refreshListView;
	private Activity mActivity;
	private AgentListAdapter privateEquityAdapter;
	/**
	 * Next offset for a load-more: 10 after a first page, plus 10 for each load-more that returns
	 * at least one agent. An empty page leaves it unchanged for the next pull.
	 */
	private int offset = 0;
	private boolean loadMore;
	private boolean loading;
	private final int DEFAULT_LIMIT = 10;

	private final int UPDATE_STOCK_INFO = 100;
	private final int UPDATE_ADVISER = 101;

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Stock results go only to mCallBack, and with no callback set they are dropped. This
			// message never touches the list or the loading flag.
			case UPDATE_STOCK_INFO:
				ApiResponse<SimulateStockInfo> result = (ApiResponse<SimulateStockInfo>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())
							&& result.getResult() != null) {
						if (mCallBack != null) {
							mCallBack.onRefreshSimulateStock(result.getResult());
						}
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_ADVISER:

				ApiListResponse<AgentDetail> apiListResponse = (ApiListResponse<AgentDetail>) msg.obj;
				if (apiListResponse != null) {
					if ("200".equalsIgnoreCase(apiListResponse.getStatus())
							&& apiListResponse.getResult() != null) {
						List<AgentDetail> mData = apiListResponse.getResult();
						// Example: a first page sets the data and offset 10. A load-more of 10
						// agents appends them and moves offset to 20. A load-more of 0 changes
						// nothing in the adapter.
						if (loadMore) {
							if (mData.size() > 0) {
								privateEquityAdapter.addData(mData);
								offset += DEFAULT_LIMIT;
							}
							loadMore = false;
						} else {
							privateEquityAdapter.setData(mData);
							offset = DEFAULT_LIMIT;
						}
					} else if ("500".equalsIgnoreCase(apiListResponse.getStatus())) {
						ToastUtils.showShort(mActivity,
								apiListResponse.getMessage());
					}
				}
				// Runs for null, failed and successful agent responses alike, ending the spinner
				// and allowing the next pull.
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	private HomeNavigationCallBack mCallBack;

	public AgentListFragment() {
		super();
	}

	public void setCallBack(HomeNavigationCallBack callBack) {
		this.mCallBack = callBack;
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
		View rootView = inflater.inflate(R.layout.layout_home_list, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		privateEquityAdapter = new AgentListAdapter(mActivity,
				R.layout.layout_private_equity_list_item);
		refreshListView.setAdapter(privateEquityAdapter);
		refreshListView.getRefreshableView().setDivider(null);
		refreshListView.getRefreshableView().setScrollbarFadingEnabled(false);
		refreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		refreshListView.setRefreshing();

		// Each creation of the view starts again from offset 0, replacing whatever the adapter
		// held.
		loadData(0, false);
	}

	private boolean isUpToDown() {
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	private void loadData(int offset, boolean loadMore) {
		this.loading = true;
		this.loadMore = loadMore;
		new GetAdviserInfo().execute(String.valueOf(offset),
				String.valueOf(DEFAULT_LIMIT));
	}

	class GetAdviserInfo extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			Message msg = new Message();
			// A positive user id counts as signed in. Only then is the stock request made, before
			// and separate from the agent request.
			if (SyneroWealthApp.userInfo.getId() > 0) {
				// 获取模拟数据
				ApiResponse<SimulateStockInfo> response = new SimulateStockService().getSimulateStockInfo();
				// A Message cannot be reused while it waits in the queue, so the agent result gets
				// its own Message object.
				msg.what = UPDATE_STOCK_INFO;
				msg.obj = response;
				updateHandler.sendMessage(msg);
			}
			ApiListResponse<AgentDetail> result = new AskService().getAgents(params[0], params[1]);
			Message adviserMsg = new Message();
			adviserMsg.what = UPDATE_ADVISER;
			adviserMsg.obj = result;
			updateHandler.sendMessage(adviserMsg);
			return null;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull is ignored while a request is in flight. Otherwise pulling from the top reloads
		// page one, and pulling from the bottom appends at the stored offset.
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);
			} else {
				loadData(offset, true);
			}
		}
	}
}
