/*
 * Shows a paged list of asks unlocked by the signed-in user, with pull-down to reload and pull-up
 * to load more. loadData starts a background task, and updateHandler applies the posted response,
 * moves offset and clears the loading flag. Loads run only when a user with a non-zero id is
 * present.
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
import com.synero.wealth.adapter.AskListAdapter;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

/**
 * 描述：我的开通的帖子
 * 
 */
public class UnlockAskFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Activity mActivity;
	// 下拉刷新控件
	private PullToRefreshListView refreshListView;
	private AskListAdapter askListAdapter;
	// 是否正在加载
	private boolean loading;
	// 是否加载更多
	private boolean loadMore;
	// 偏移
	private int offset = 0;
	// 默认的记录数
	private final int DEFAULT_LIMIT = 10;

	private final int UPDATE_INFO = 100;
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<AskItemInfo> response = (ApiListResponse<AskItemInfo>) msg.obj;
				if (response != null) {
					if ("200".equalsIgnoreCase(response.getStatus())
							&& response.getResult() != null) {
						List<AskItemInfo> data = response.getResult();
						// An empty page changes nothing, even on a reload, so the rows already
						// shown stay.
						if (response.getResult().size() > 0) {
							// 加载更多
							if (loadMore) {
								// 添加数据
								askListAdapter.addData(data);
								// 每依次要+11
								offset += DEFAULT_LIMIT + 1;
							} else {
								// 设置数据
								askListAdapter.setData(data);
								// 偏移重置为11
								offset = DEFAULT_LIMIT + 1;
							}
						}
					} else if ("500".equalsIgnoreCase(response.getStatus())) {
						ToastUtils.showShort(mActivity, response.getMessage());
					}
				}
				// Cleared for any response, including null or an error status, so the next pull
				// can load again.
				loading = false;
				refreshListView.onRefreshComplete();

				break;
			}
		};
	};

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

	/**
	 * 初始化视图
	 * 
	 * @param rootView
	 */
	private void initView(View rootView) {
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		// 创建适配器
		askListAdapter = new AskListAdapter(mActivity,
				R.layout.layout_ask_list_item);
		refreshListView.getRefreshableView().setAdapter(askListAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setRefreshing();

		// Starts the first load directly here, right after the indicator is set.
		loadData(0, false);
	}

	/**
	 * 标识上拉还是下拉
	 * 
	 * @return boolean
	 */
	private boolean isUpToDown() {
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	/**
	 * 加载数据数据
	 */
	private void loadData(int offset, boolean loadMore) {
		// Without a signed-in user only the indicator is stopped, and the loading flag is left as
		// it was.
		if (SyneroWealthApp.userInfo != null
				&& SyneroWealthApp.userInfo.getId() != 0) {
			loading = true;
			this.loadMore = loadMore;
			// User id and offset are passed as strings; the limit of 10 is added inside the task.
			new GetUnlockAskListTask()
					.execute(String.valueOf(SyneroWealthApp.userInfo.getId()),
							String.valueOf(offset));
		} else {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull made while a load is running is ignored.
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);
			} else {
				loadData(offset, true);
			}
		}
	}

	class GetUnlockAskListTask extends AsyncTask<String, Void, ApiListResponse<AskItemInfo>> {

		@Override
		protected ApiListResponse<AskItemInfo> doInBackground(String... params) {
			// 用户ID、偏移
			ApiListResponse<AskItemInfo> response = new AskService().getUnlockAskListByUserId(
					params[0], false,
					params[1], String.valueOf(DEFAULT_LIMIT));
			// 通知界面更新
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}
}
