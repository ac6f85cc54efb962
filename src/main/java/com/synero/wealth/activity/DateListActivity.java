/*
 * Shows a paged, pull-to-refresh list of date ranges of one kind and returns the tapped item's
 * "beginTime" and "endTime" to the caller with RESULT_OK. The intent's "type" picks the title, is
 * passed to the adapter and is sent with each request. loadData starts GetDateListItemTask, whose
 * background thread posts the response to updateHandler. The handler replaces or appends adapter
 * data, advances offset, clears loading and ends the refresh animation. The loading and loadMore
 * fields are shared by onRefresh, loadData and the handler, so a pull gesture while a request is
 * in flight starts nothing.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synero.wealth.R;
import com.synero.wealth.adapter.DateListAdapter;
import com.synero.wealth.model.DateListItem;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

/**
 * @description 功能名称：时间选择列表
 * 
 */
public class DateListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView refreshListView;
	private DateListAdapter mAdapter;
	private String title;
	/**
	 * Start index for the next "load more" request; set to 11 after a reload that returned items
	 * and raised by 11 after each non-empty page, e.g. 0, then 11, then 22.
	 */
	private int offset = 0;
	/**
	 * loading blocks overlapping pull requests; loadMore tells the handler whether to append or
	 * replace, and is reset only after an append.
	 */
	private boolean loading, loadMore;
	private final int DEFAULT_LIMIT = 10;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		initView();
	}

	private void initView() {
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type", 0);
		}
		initActionBar();
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// BOTH allows pulling from the top (reload from 0) and from the bottom (next page);
		// onRefresh tells them apart through isUpToDown.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		mAdapter = new DateListAdapter(getApplicationContext(),
				R.layout.layout_date_list_item,type);
		refreshListView.getRefreshableView().setAdapter(mAdapter);
		refreshListView.setRefreshing();
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Subtracts one from the list position to get the adapter index of the tapped row.
				intent.putExtra("beginTime",
						mAdapter.getItem(position - 1).getBeginTime());
				intent.putExtra("endTime", mAdapter.getItem(position - 1)
						.getEndTime());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Starts the first page; because loadData sets loading, any refresh callback that arrives
		// before the response returns early.
		loadData(0, false);
	}

	private boolean isUpToDown() {
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	/**
	 * The offset parameter shadows the field; the page size is always DEFAULT_LIMIT.
	 */
	private void loadData(int offset, boolean loadMore) {
		loading = true;
		this.loadMore = loadMore;
		new GetDateListItemTask().execute(String.valueOf(offset),
				String.valueOf(DEFAULT_LIMIT));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loading)
			return;
		if (isUpToDown()) {
			loadData(0, false);
		} else {
			loadData(offset, true);
		}
	}

	/**
	 * 初始化标题栏
	 */
	@SuppressWarnings("deprecation")
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		// Only types 0, 1 and 2 set a title; any other value leaves title null.
		if (type == 0) {
			title = getString(R.string.label_day_game);
		} else if (type == 1) {
			title = getString(R.string.label_week_game);
		} else if (type == 2) {
			title = getString(R.string.label_month_game);
		}
		setActionBarTitle(title);
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	private final int UPDATE_INFO = 100;
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				@SuppressWarnings("unchecked")
				ApiListResponse<DateListItem> result = (ApiListResponse<DateListItem>) msg.obj;
				// A null response, or a status other than 200 or 500, leaves the list as it is,
				// but the flag and the refresh animation below are still reset.
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<DateListItem> mData = result.getResult();
						if (loadMore) {
							// An empty page leaves both the data and the offset unchanged.
							if (mData.size() > 0) {
								mAdapter.addData(mData);
								offset += DEFAULT_LIMIT + 1;
							}
							loadMore = false;
						} else {
							if (mData.size() > 0) {
								mAdapter.setData(mData);
								// A non-empty reload resets paging, so the next page starts at 10
								// + 1 = 11.
								offset = DEFAULT_LIMIT + 1;
							}
						}
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					}
				}
				loading = false;
				refreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取日期列表异步线程
	 * 
	 */
	class GetDateListItemTask extends
			AsyncTask<String, Void, ApiListResponse<DateListItem>> {

		@Override
		protected ApiListResponse<DateListItem> doInBackground(String... params) {
			// Sends the list type together with the offset and limit strings; the result reaches
			// the main thread through updateHandler.
			ApiListResponse<DateListItem> result = new SimulateStockService()
					.getSimulateDateList(String.valueOf(type), params[0],
							params[1]);
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			return result;
		}

	}

}
