/*
 * Shows a paged, pull-to-refresh list of stock categories: industries when the typeId extra is 1,
 * concepts otherwise. Each load runs a MarketService call on an AsyncTask background thread. The
 * response is posted to updateHandler, which is created on the main thread, and there it replaces
 * or appends adapter data and advances the page counter. The loading flag is set in loadData and
 * cleared only in the handler, so pulls that arrive during an unfinished load are ignored.
 */
package com.synero.wealth.activity;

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
import com.synero.wealth.adapter.StockCategoryAdapter;
import com.synero.wealth.model.StockIndustryConcept;
import com.synero.wealth.service.MarketService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

public class StockCategoryListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * A value of 1 picks the industry endpoint and title, and any other value picks concept. It
	 * falls back to 1 when the intent has no extras or no typeId.
	 */
	private int typeId = 1;	//类型
	
	private RelativeLayout rlProgress;
	private PullToRefreshListView refreshListView;
	/**
	 * This records whether the pending response should be appended rather than replace the list.
	 * The handler reads it, because the AsyncTask does not carry it.
	 */
	private boolean loadMore;					// 是否加载更多
	private boolean loading;					// 控制刷新状态，解决刷新块，列表重复刷新问题
	/**
	 * The next page to request on a pull-up. After page 1 loads it is 2, and it moves on only
	 * after a non-empty append. Example: reload gives 2, a pull-up returning 15 items gives 3, and
	 * a pull-up returning none stays at 3.
	 */
	private int offset = 1; 					// 分页加载，从第一页开始，以后递增
	/**
	 * Sent as the page size with every request.
	 */
	private final int DEFAULT_LIMIT = 15;
	
	private final int UPDATE_INFO = 100;
	
	private StockCategoryAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_category_list);

		initView();
	}
	
	private void initView() {
		if(getIntent().getExtras() != null) {
			typeId = getIntent().getExtras().getInt("typeId", 1);
		}
		
		initActionBar();
		rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		
		mAdapter = new StockCategoryAdapter(getApplicationContext(), R.layout.layout_stock_category_list_item, typeId);
		refreshListView.getRefreshableView().setAdapter(mAdapter);
		
		// Shows the refresh indicator during the first load. onRefreshComplete in the handler
		// clears it.
		refreshListView.setRefreshing();
		//无数据的时候显示
		TextView tv = new TextView(getApplicationContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.gray_line));
		tv.setText(getString(R.string.no_data));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		refreshListView.setEmptyView(tv);
		
		// The first load is page 1 in replace mode.
		loadData(1, false);
	}
	
	private boolean isUpToDown() {
		// PULL_FROM_START means the user pulled down from the top, which is treated as a full
		// reload.
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	private void loadData(int offset, boolean loadMore) {
		loading = true;
		this.loadMore = loadMore;

		// Both values are passed as strings: params[0] is the page and params[1] is the page size.
		new GetStockCategoryTask().execute(String.valueOf(offset), String.valueOf(DEFAULT_LIMIT));
	}
	
	class GetStockCategoryTask extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			MarketService service = new MarketService();
			ApiListResponse<StockIndustryConcept> response;
			if(typeId == 1) {
				response = service.getIndustry(params[0], params[1]);
			}else {
				response = service.getConcept(params[0], params[1]);
			}

			// The response may be null; it is sent as is, and the handler checks it.
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			
			return null;
		}
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a load is in flight, a new pull starts no request.
		if (!loading) {
			if (isUpToDown())
				loadData(1, false);
			else
				loadData(offset, true);
		}
		
	}
	
	private Handler updateHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<StockIndustryConcept> result = (ApiListResponse<StockIndustryConcept>) msg.obj;
				if (result != null) {
					// Status is compared as text. Only "200" updates the list, "500" shows the
					// server message, and any other status leaves the list unchanged.
					if("200".equalsIgnoreCase(result.getStatus())){
						List<StockIndustryConcept> mData = result.getResult();
						if(loadMore) {
							// An empty page leaves offset as it is, so the next pull-up asks for
							// the same page again.
							if (mData.size() > 0) {
								mAdapter.addData(mData);
								offset ++;
							}
							loadMore = false;
						}else {
							mAdapter.setData(mData);
							// page 1 reloaded: the next pull-up asks for page 2
							offset = 2;
						}
					}else if("500".equalsIgnoreCase(result.getStatus())){
						ToastUtils.showShort(getApplicationContext(), result.getMessage());
					}
				}
				// This runs for every response, including null or failed ones, so the progress
				// view, the loading flag and the pull indicator are always reset.
				rlProgress.setVisibility(View.GONE);
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		// The title follows the same typeId rule as the endpoint choice in the background task.
		setActionBarTitle(getString(typeId == 1? R.string.label_hot_industry : R.string.label_hot_concept));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}
}
