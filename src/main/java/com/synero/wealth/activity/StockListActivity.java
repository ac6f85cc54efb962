/*
 * Shows one list of stocks, page by page, for the category named in the intent extras. The data
 * comes from MarketService on a background AsyncTask and is applied on the main thread through
 * updateHandler. A pull from the top reloads the first page and replaces the adapter data, while a
 * pull from the bottom requests the page held in offset and appends it. The fields loading,
 * loadMore and offset link the two sides: loadData sets the first two before the task starts, and
 * the handler clears them and moves offset once the reply arrives.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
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
import com.synero.wealth.adapter.StockUpDownAdapter;
import com.synero.wealth.model.StockInfoDownUp;
import com.synero.wealth.service.MarketService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshBase.Mode;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

@SuppressLint("HandlerLeak")
public class StockListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private RelativeLayout rlProgress;
	private int typeId = 1; // 1: industry detail, otherwise concept detail
	private String type = "";
	private String name = "";
	/**
	 * Tells the handler whether the pending reply is appended or replaces the list; it is set
	 * before each request and read when the reply arrives.
	 */
	private boolean loadMore;
	/**
	 * Blocks onRefresh from starting a second request until the handler has processed the current
	 * reply.
	 */
	private boolean loading;

	private PullToRefreshListView refreshListView;
	private StockUpDownAdapter mAdapter;

	/**
	 * Page number sent as the second request parameter, not a row count, since it grows by one per
	 * page rather than by DEFAULT_LIMIT. It starts at 1, so the first load asks for page 1 and the
	 * handler then sets 2. Each pull from the bottom that returns rows moves it to 3, 4 and so on.
	 */
	private int offset = 1;
	private final int DEFAULT_LIMIT = 10;
	private final int UPDATE_INFO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_list);
		initView();
	}

	private void initView() {
		if (this.getIntent().getExtras() != null) {
			// Without extras the field defaults stay: typeId 1 and an empty type and name.
			typeId = this.getIntent().getExtras().getInt("typeId", 1);
			type = this.getIntent().getExtras().getString("type", "");
			name = this.getIntent().getExtras().getString("name", "");
		}
		initActionBar();
		this.rlProgress = (RelativeLayout) this.findViewById(R.id.rl_progress);
		this.refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.listView);
		this.refreshListView.setMode(Mode.BOTH);
		this.refreshListView.setOnRefreshListener(this);
		this.mAdapter = new StockUpDownAdapter(this.getApplicationContext(),
				R.layout.layout_market_rank_list_item);
		this.refreshListView.getRefreshableView().setAdapter(mAdapter);
		// The pull indicator stays visible until the handler calls onRefreshComplete.
		this.refreshListView.setRefreshing();
		TextView tv = new TextView(this.getApplicationContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.gray_line));
		tv.setText(getString(R.string.no_data));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		this.refreshListView.setEmptyView(tv);
		loadData(1, false);
	}

	@SuppressWarnings("deprecation")
	private boolean isUpToDown() {
		// PULL_FROM_START is a pull from the top of the list; any other current mode counts as a
		// pull from the bottom.
		if (this.refreshListView.getCurrentMode() == Mode.PULL_FROM_START) {
			return true;
		} else {
			return false;
		}
	}

	private void loadData(int offset, boolean loadMore) {
		this.loading = true;
		this.loadMore = loadMore;
		// The task receives type, page and page size in that order, and the page size is always
		// DEFAULT_LIMIT.
		new GetStockInfoDownUpTask().execute(type, String.valueOf(offset),
				String.valueOf(DEFAULT_LIMIT));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a request is still running is ignored, so two pages are never fetched at
		// the same time.
		if (!loading) {
			if (isUpToDown()) {
				loadData(1, false);
			} else {
				loadData(offset, true);
			}
		}
	}

	private void initActionBar() {
		this.setActionBarBackable(true);
		this.setActionBarBackIcon(R.drawable.back);
		this.setActionBarBackgroundColor(this.getResources().getColor(
				R.color.orange));
		this.setActionBarTitle(name);
		this.setActionBarTitleVisible(true);
		this.setActionBarTitleColor(getResources().getColor(R.color.white));
		this.setActionBarTitleSize(18.0f);
	}

	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so it can change the adapter and views; only UPDATE_INFO
			// messages are handled.
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<StockInfoDownUp> result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result
							.getStatus())) {
						List<StockInfoDownUp> mData = result.getResult();
						// An empty page on append leaves offset unchanged, so the next pull from
						// the bottom asks for the same page again.
						if (loadMore) {
							if (mData.size() > 0) {
								mAdapter.addData(mData);
								offset = offset + 1;
							}
							loadMore = false;
						} else {
							mAdapter.setData(mData);
							// the first page is shown again, continue with the second
							offset = 2;
						}

					} else if ("500".equalsIgnoreCase(result
							.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					}
				}
				// These steps run for every reply, including a null or failed one, so the progress
				// view, loading flag and pull indicator are always reset.
				rlProgress.setVisibility(View.GONE);
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			}
		}
	};

	class GetStockInfoDownUpTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			MarketService marketService = new MarketService();
			ApiListResponse<StockInfoDownUp> response;
			// Runs off the main thread; the response is handed to updateHandler instead of being
			// applied here.
			if (typeId == 1) {
				response = marketService.getIndustryConceptDetail(params[0],
						params[1], params[2]);
			} else {
				response = marketService.getConceptDetaill(params[0],
						params[1], params[2]);
			}
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return null;
		}
	}
}
