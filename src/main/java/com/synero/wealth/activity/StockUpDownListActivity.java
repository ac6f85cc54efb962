/*
 * Shows one ranked stock list chosen by typeId from the intent extras. Pages are loaded from
 * MarketService on a background AsyncTask, and each reply is applied on the main thread through
 * updateHandler. typeId sets the action-bar title, the label above the list and the service call,
 * and it is also passed to the adapter, so the cases 1 to 5 in initActionBar and
 * GetStockInfoDownUpTask must stay in step. A pull from the top reloads page 0 and replaces the
 * data, while a pull from the bottom fetches the page held in offset and appends it. The loading,
 * loadMore and offset fields carry state from each request to the handler.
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
public class StockUpDownListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private RelativeLayout rlProgress;
	private int typeId = 1; // 1.up,2.down,3.individual,4.amplitude,5.balance
	private String name = "";
	/**
	 * Tells the handler whether the pending reply is appended or replaces the list.
	 */
	private boolean loadMore;
	/**
	 * Set while a request runs so that onRefresh ignores further pulls.
	 */
	private boolean loading;
	/**
	 * Filled in by initActionBar, so it must be looked up before that call.
	 */
	private TextView tvLabel;
	private PullToRefreshListView refreshListView;
	private StockUpDownAdapter mAdapter;

	/**
	 * Zero-based page number that grows by one per non-empty appended page, not by DEFAULT_LIMIT.
	 * The first load asks for page 0 and the handler then sets 1, so the first pull from the
	 * bottom fetches page 1 and, if it has rows, moves offset to 2.
	 */
	private int offset = 0;
	private final int DEFAULT_LIMIT = 15;
	private final int UPDATE_INFO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_updown_list);
		initView();
	}

	private void initView() {
		if (this.getIntent().getExtras() != null) {
			typeId = this.getIntent().getExtras().getInt("typeId", 1);
			// Without extras typeId stays 1 and name stays empty.
			name = this.getIntent().getExtras().getString("name", "");
		}
		this.tvLabel = (TextView) this.findViewById(R.id.tv_label);
		initActionBar();
		this.rlProgress = (RelativeLayout) this.findViewById(R.id.rl_progress);
		this.refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.listView);
		this.refreshListView.setMode(Mode.BOTH);
		this.refreshListView.setOnRefreshListener(this);
		this.mAdapter = new StockUpDownAdapter(this.getApplicationContext(),
				R.layout.layout_market_rank_list_item, typeId);
		this.refreshListView.getRefreshableView().setAdapter(mAdapter);
		this.refreshListView.setRefreshing();
		TextView tv = new TextView(this.getApplicationContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.gray_line));
		tv.setText(getString(R.string.no_data));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		this.refreshListView.setEmptyView(tv);
		// Page 0 is the first page here, matching the reset in onRefresh and the handler.
		loadData(0, false);
	}

	@SuppressWarnings("deprecation")
	private boolean isUpToDown() {
		// PULL_FROM_START is a pull from the top; any other mode counts as a pull from the bottom.
		if (this.refreshListView.getCurrentMode() == Mode.PULL_FROM_START) {
			return true;
		} else {
			return false;
		}
	}

	private void loadData(int offset, boolean loadMore) {
		this.loading = true;
		this.loadMore = loadMore;
		// Only page and page size are sent; the task reads the list type from typeId directly.
		new GetStockInfoDownUpTask().execute(String.valueOf(offset),
				String.valueOf(DEFAULT_LIMIT));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull during a running request is ignored, so pages are never fetched in parallel.
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);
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
		String label = "";
		// For 1 to 5 the title from the extras is replaced. Any other typeId matches no case: the
		// label stays empty and the title keeps the name from the extras.
		switch (typeId) {
		case 1:
			name = getString(R.string.label_up_list);
			label = getString(R.string.label_up);
			break;
		case 2:
			name = getString(R.string.label_down_list);
			label = getString(R.string.label_down);
			break;
		case 3:
			name = getString(R.string.label_individual_list);
			label = getString(R.string.label_individual);
			break;
		case 4:
			name = getString(R.string.label_amplitude_list);
			label = getString(R.string.label_amplitude);
			break;
		case 5:
			name = getString(R.string.label_balance_list);
			label = getString(R.string.label_balance);
			break;
		}
		this.tvLabel.setText(label);
		this.setActionBarTitle(name);
		this.setActionBarTitleVisible(true);
		this.setActionBarTitleColor(getResources().getColor(R.color.white));
		this.setActionBarTitleSize(18.0f);
	}

	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<StockInfoDownUp> result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result
							.getStatus())) {
						List<StockInfoDownUp> mData = result.getResult();
						// On append, an empty page keeps offset as it is, so the next pull from
						// the bottom repeats the same page.
						if (loadMore) {
							if (mData.size() > 0) {
								mAdapter.addData(mData);
								offset = offset + 1;
							}
							loadMore = false;
						} else {
							mAdapter.setData(mData);
							// the first page is shown again, continue with the second
							offset = 1;
						}

					} else if ("500".equalsIgnoreCase(result
							.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					}
				}
				// Runs for every reply, including a null one, so the progress view, loading flag
				// and pull indicator are always reset.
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
			ApiListResponse<StockInfoDownUp> response = null;
			MarketService marketService = new MarketService();
			// Uses the same five cases as initActionBar. Any other typeId leaves response null,
			// and the handler then skips straight to resetting progress and refresh state.
			switch (typeId) {
			case 1:
				response = marketService.getStockInfoUp(params[0], params[1]);
				break;
			case 2:
				response = marketService.getStockInfoDown(params[0], params[1]);
				break;
			case 3:
				response = marketService.getIndividualStockInfo(params[0],
						params[1]);
				break;
			case 4:
				response = marketService.getAmplitudeStockInfo(params[0],
						params[1]);
				break;
			case 5:
				response = marketService.getBalanceStockInfo(params[0],
						params[1]);
				break;
			}
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return null;
		}
	}
}
