/*
 * Shows a paged list of notices for one stock code, with pull-down to reload and pull-up to load
 * more. loadData records whether the request appends, marks a load as running and starts a
 * background task. That task calls the market service with the code, the offset and a limit of 10.
 * The response is posted to updateHandler, which replaces or appends adapter data, advances offset
 * and clears the running flag.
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

import com.synero.wealth.R;
import com.synero.wealth.adapter.StockNoticeAdapter;
import com.synero.wealth.model.StockNotice;
import com.synero.wealth.service.MarketService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

/**
 * 描述：股票公告页面
 * 
 */
public class StockNoticeFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Activity mActivity;
	// 下拉刷新控件
	private PullToRefreshListView refreshListView;
	private StockNoticeAdapter stockNoticeAdapter;
	// 是否正在加载
	private boolean loading;
	// 是否加载更多
	private boolean loadMore;
	// 偏移
	private int offset = 0;
	// 默认的记录数
	private final int DEFAULT_LIMIT = 10;
	private final int REQUEST_CODE_UPDATE = 1002;
	// 股票代码
	private String stockCode = "";

	/**
	 * Leaves stockCode empty, so requests from this instance are made with an empty code.
	 */
	public StockNoticeFragment() {
	};

	// 设置股票代码
	public StockNoticeFragment(String stockCode) {
		this.stockCode = stockCode;
	};

	private final int UPDATE_INFO = 100;
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<StockNotice> response = (ApiListResponse<StockNotice>) msg.obj;
				// Only status 200 with a result changes the list, 500 shows the server message,
				// and any other status or a null response is ignored; in every case the running
				// flag is cleared and the indicator stopped.
				if (response != null) {
					if ("200".equalsIgnoreCase(response.getStatus())
							&& response.getResult() != null) {
						List<StockNotice> data = response.getResult();
						// 加载更多
						if (loadMore) {
							// A reload sets offset to 10; a pull-up then requests offset 10, and a
							// non-empty page makes it 20, while an empty page leaves it at 10.
							if (data.size() > 0) {
								// 添加数据
								stockNoticeAdapter.addData(data);
								// 每依次要+10
								offset += DEFAULT_LIMIT;
							}
							// 置空
							loadMore = false;
						} else {
							// 设置数据
							stockNoticeAdapter.setData(data);
							// 偏移重置为10
							offset = DEFAULT_LIMIT;
						}
					} else if ("500".equalsIgnoreCase(response.getStatus())) {
						ToastUtils.showShort(mActivity, response.getMessage());
					}
				}

				loading = false;
				refreshListView.onRefreshComplete();
				break;
			}

		}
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
		stockNoticeAdapter = new StockNoticeAdapter(mActivity,
				R.layout.layout_stock_notice_list_item);
		refreshListView.getRefreshableView().setAdapter(stockNoticeAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setRefreshing();
	}

	/**
	 * Reloads from the start on every resume without checking the loading flag.
	 */
	@Override
	public void onResume() {
		// 加载数据
		loadData(0, false);
		super.onResume();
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
		// The offset parameter shadows the field; the field only changes when a response arrives.
		loading = true;
		this.loadMore = loadMore;
		new GetStockNoticeListTask().execute(stockCode, String.valueOf(offset));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull made while a load is running is ignored, and onRefreshComplete is not called for
		// it here.
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);
			} else {
				loadData(offset, true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1002 returning RESULT_OK triggers a reload from the start.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_UPDATE) {
			loadData(0, false);
		}
	}

	class GetStockNoticeListTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			ApiListResponse<StockNotice> response = new MarketService()
					.getStockNoticeList(params[0], params[1],
							String.valueOf(DEFAULT_LIMIT));

			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return null;
		}

	}
}
