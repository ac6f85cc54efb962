/*
 * Shows a market overview screen: index tiles, hot industries and concepts, and five ranking
 * lists, each filled from a remote service and refreshed by pulling down. Building the view wires
 * each grid or list to its adapter and to a tap handler that opens a detail or full-list screen
 * with a typeId, then shows a progress panel and starts one background task. That task calls the
 * service eight times in a fixed order and posts each result to updateHandler as soon as it
 * arrives, so sections fill in one by one. The handler routes each message by its code to a method
 * that fills the matching adapter and hides sections that come back empty. The last message in the
 * sequence clears the loading flag, ends the refresh animation and swaps the progress panel for
 * the content.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.synero.wealth.R;
import com.synero.wealth.activity.StockCategoryListActivity;
import com.synero.wealth.activity.StockDetailActivity;
import com.synero.wealth.activity.StockUpDownListActivity;
import com.synero.wealth.adapter.StockIndustryConceptAdapter;
import com.synero.wealth.adapter.StockMarkInfoAdapter;
import com.synero.wealth.adapter.StockUpDownAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockIndustryConcept;
import com.synero.wealth.model.StockInfoDownUp;
import com.synero.wealth.model.StockMarket;
import com.synero.wealth.service.MarketService;
import com.synero.wealth.view.NoScrollGridView;
import com.synero.wealth.view.NoScrollListView;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshBase.Mode;
import com.mobile.ui.view.PullToRefreshBase.OnRefreshListener;
import com.mobile.ui.view.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘行情
 */
public class MarketPriceFragment extends Fragment implements
		OnRefreshListener<ScrollView> {

	/**
	 * Host activity captured in onCreate; used as the context for adapters, toasts and page
	 * navigation.
	 */
	private Activity mActivity;
	/**
	 * Only ever read as the offset for a non-top-down refresh; nothing in this class changes it
	 * from 0.
	 */
	private int offset = 0;

	/**
	 * Progress panel shown while the first load runs; it swaps visibility with llContent.
	 */
	private RelativeLayout llProgress;
	private LinearLayout llContent;
	/**
	 * Each ll* section container is hidden when its data comes back null or empty and shown
	 * otherwise.
	 */
	private LinearLayout llMarket;
	private LinearLayout llIndustry;
	private LinearLayout llConcept;
	private LinearLayout llStockInfoUp;
	private LinearLayout llStockInfoDown;
	private LinearLayout llIndividualStockInfo;
	private LinearLayout llAmplitudeStockInfo;
	private LinearLayout llBalanceStockInfo;
	private PullToRefreshScrollView prScrollView;
	private NoScrollGridView gvMarket;
	private NoScrollGridView gvIndustry;
	private NoScrollGridView gvConcept;
	private NoScrollListView lvStockInfoUp;
	private NoScrollListView lvStockInfoDown;
	private NoScrollListView lvIndividualStockInfo;
	private NoScrollListView lvAmplitudeStockInfo;
	private NoScrollListView lvBalanceStockInfo;
	/**
	 * One adapter per section; the int passed to the industry/concept and ranking adapters matches
	 * the typeId sent when that section's header is tapped.
	 */
	private StockMarkInfoAdapter stockMarkInfoAdapter;
	private StockIndustryConceptAdapter stockIndustryAdapter;
	private StockIndustryConceptAdapter stockConceptAdapter;
	private StockUpDownAdapter infoUpAdapter;
	private StockUpDownAdapter infoDownAdapter;
	private StockUpDownAdapter individualAdapter;
	private StockUpDownAdapter amplitudeAdapter;
	private StockUpDownAdapter balanceAdapter;

	/**
	 * Message codes, one per section, that tell updateHandler which section a posted response
	 * belongs to; their order matches the order of the service calls in doInBackground.
	 */
	private final int UPDATE_MAKET_INFO = 100;
	private final int UPDATE_INDUSTRY_INFO = 101;
	private final int UPDATE_CONCEPT_INFO = 102;
	private final int UPDATE_UP_INFO = 103;
	private final int UPDATE_DOWN_INFO = 104;
	private final int UPDATE_INDIVIDUAL_INFO = 105;
	private final int UPDATE_AMPLITUDE_INFO = 106;
	private final int UPDATE_BALANCE_INFO = 107;

	/**
	 * Codes sent to the detail screen when a market tile is tapped, chosen by the tile's position.
	 */
	private String[] stocks = new String[] { "000001", "399001", "000300", "399106", "399005", "399006" };

	/**
	 * 是否正在下载数据
	 */
	private boolean loading;

	/**
	 * Runs before onCreateView, so mActivity is set before initView builds the adapters with it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent view, which is why the InflateParams lint warning is
		// suppressed.
		View rootView = inflater.inflate(R.layout.fragment_market_price, null);
		initView(rootView);
		return rootView;
	}

	/**
	 * Looks up every section, attaches adapters and tap handlers, then starts the first load; the
	 * views must exist before loadData, because the handler writes to them when results arrive.
	 */
	private void initView(View rootView) {
		llProgress = (RelativeLayout) rootView.findViewById(R.id.ll_progress);
		llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
		llMarket = (LinearLayout) rootView.findViewById(R.id.ll_market);
		llIndustry = (LinearLayout) rootView.findViewById(R.id.ll_industry);
		llConcept = (LinearLayout) rootView.findViewById(R.id.ll_concept);
		llStockInfoUp = (LinearLayout) rootView
				.findViewById(R.id.ll_stockInfoUp);
		llStockInfoDown = (LinearLayout) rootView
				.findViewById(R.id.ll_stockInfoDown);
		llIndividualStockInfo = (LinearLayout) rootView
				.findViewById(R.id.ll_individualStockInfo);
		llAmplitudeStockInfo = (LinearLayout) rootView
				.findViewById(R.id.ll_amplitudeStockInfo);
		llBalanceStockInfo = (LinearLayout) rootView
				.findViewById(R.id.ll_balanceStockInfo);
		gvMarket = (NoScrollGridView) rootView
				.findViewById(R.id.gv_market);
		stockMarkInfoAdapter = new StockMarkInfoAdapter(mActivity,  
				R.layout.layout_stock_market_list_item);
		gvMarket.setAdapter(stockMarkInfoAdapter);
		// The tapped position indexes stocks directly, e.g. tapping the second tile sends the code
		// at index 1 with typeId 0.
		gvMarket.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle extras = new Bundle();
				extras.putString("stockCode", stocks[position]);
				extras.putInt("typeId", 0);
				ActivityUtils.openPage(mActivity, extras,
						StockDetailActivity.class);
			}
		});
		gvIndustry = (NoScrollGridView) rootView
				.findViewById(R.id.gv_industry);
		// Industry and concept grids share one adapter class, told apart by type 1 and 2; the same
		// numbers go as typeId to the category list screen.
		stockIndustryAdapter = new StockIndustryConceptAdapter(mActivity, 
				R.layout.layout_industry_concept_list_item, 1);
		gvIndustry.setAdapter(stockIndustryAdapter);
		rootView.findViewById(R.id.tv_hot_industry).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 1);
						ActivityUtils.openPage(mActivity, extras,
								StockCategoryListActivity.class);
					}
				});
		gvConcept = (NoScrollGridView) rootView
				.findViewById(R.id.gv_concept);
		stockConceptAdapter = new StockIndustryConceptAdapter(mActivity, 
				R.layout.layout_industry_concept_list_item, 2);
		gvConcept.setAdapter(stockConceptAdapter);
		rootView.findViewById(R.id.tv_hot_concept).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 2);
						ActivityUtils.openPage(mActivity, extras,
								StockCategoryListActivity.class);
					}
				});
		
		// Five ranking lists share StockUpDownAdapter with types 1 to 5 (up, down, individual,
		// amplitude, balance); each header opens StockUpDownListActivity with the same number as
		// typeId.
		lvStockInfoUp = (NoScrollListView) rootView
				.findViewById(R.id.lv_stockInfoUp);
		infoUpAdapter = new StockUpDownAdapter(mActivity, 
				R.layout.layout_market_rank_list_item, 1);
		lvStockInfoUp.setAdapter(infoUpAdapter);
		rootView.findViewById(R.id.tv_stockInfoUp).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 1);
						ActivityUtils.openPage(mActivity, extras,
								StockUpDownListActivity.class);
					}
				});
		lvStockInfoDown = (NoScrollListView) rootView
				.findViewById(R.id.lv_stockInfoDown);
		infoDownAdapter = new StockUpDownAdapter(mActivity, 
				R.layout.layout_market_rank_list_item, 2);
		lvStockInfoDown.setAdapter(infoDownAdapter);
		rootView.findViewById(R.id.tv_stockInfoDown).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 2);
						ActivityUtils.openPage(mActivity, extras,
								StockUpDownListActivity.class);
					}
				});
		lvIndividualStockInfo = (NoScrollListView) rootView
				.findViewById(R.id.lv_individualStockInfo);
		individualAdapter = new StockUpDownAdapter(mActivity, 
				R.layout.layout_market_rank_list_item, 3);
		lvIndividualStockInfo.setAdapter(individualAdapter);
		rootView.findViewById(R.id.tv_individual).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 3);
						ActivityUtils.openPage(mActivity, extras,
								StockUpDownListActivity.class);
					}
				});
		lvAmplitudeStockInfo = (NoScrollListView) rootView
				.findViewById(R.id.lv_amplitudeStockInfo);
		amplitudeAdapter = new StockUpDownAdapter(mActivity, 
				R.layout.layout_market_rank_list_item, 4);
		lvAmplitudeStockInfo.setAdapter(amplitudeAdapter);
		rootView.findViewById(R.id.tv_amplitude).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 4);
						ActivityUtils.openPage(mActivity, extras,
								StockUpDownListActivity.class);
					}
				});
		lvBalanceStockInfo = (NoScrollListView) rootView
				.findViewById(R.id.lv_balanceStockInfo);
		balanceAdapter = new StockUpDownAdapter(mActivity, 
				R.layout.layout_market_rank_list_item, 5);
		lvBalanceStockInfo.setAdapter(balanceAdapter);
		rootView.findViewById(R.id.tv_balance).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();
						extras.putInt("typeId", 5);
						ActivityUtils.openPage(mActivity, extras,
								StockUpDownListActivity.class);
					}
				});

		// 构造上拉和下拉刷新控件
		prScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.scroll_view);
		// Only pull-from-start is enabled, so isUpToDown is true for user pulls and a refresh
		// starts from offset 0.
		prScrollView.setMode(Mode.PULL_FROM_START);
		prScrollView.setOnRefreshListener(this);
		// Shows the refresh indicator at once for the first load; it is cleared by
		// onRefreshComplete when the last message is handled.
		prScrollView.setRefreshing();
		llProgress.setVisibility(View.VISIBLE);
		llContent.setVisibility(View.GONE);
		// Initial load; content stays hidden until the balance message arrives.
		loadData(0, false);
	}

	/**
	 * 是否是由上至下的刷新
	 */
	private boolean isUpToDown() {
		// Compares the control's current pull mode with PULL_FROM_START to tell a top-down refresh
		// from a load-more.
		return prScrollView.getCurrentMode() == Mode.PULL_FROM_START;
	}

	/**
	 * 请求服务器数据
	 * 
	 * @param offset
	 *            偏移量
	 */
	private void loadData(int offset, boolean loadMore) {
		// Set before the task starts so onRefresh ignores further pulls until the balance message
		// clears it.
		loading = true;
		new GetStockMarkInfoTask().execute(String.valueOf(offset));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Ignores a pull while a load is running, so two tasks never post into the same adapters
		// at once.
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);// 刷新固定从0开始
			} else {
				loadData(offset, true);
			}
		}
	}

	/**
	 * 异步任务，获取大盘行情数据
	 */
	class GetStockMarkInfoTask extends
			AsyncTask<String, Void, ApiResponse<List<StockMarket>>> {

		/**
		 * Runs off the UI thread; the eight service calls are made one after another, and each
		 * response goes to the UI thread as a message right away, not as the task's result.
		 */
		@Override
		protected ApiResponse<List<StockMarket>> doInBackground(String... params) {
			MarketService marketService = new MarketService();
			// 大盘信息
			ApiListResponse<StockMarket> marketResponse = marketService.getStockMarketInfo();
			Message marketMsg = new Message();
			marketMsg.what = UPDATE_MAKET_INFO;
			marketMsg.obj = marketResponse;
			// Posting through the handler moves the adapter update onto the handler's looper,
			// since views may not be touched from this background thread.
			updateHandler.sendMessage(marketMsg);
			// 热点行业
			ApiListResponse<StockIndustryConcept> industryConceptResponse = marketService
					.getIndustry("0", "6");
			Message industryConceptMsg = new Message();
			industryConceptMsg.what = UPDATE_INDUSTRY_INFO;
			industryConceptMsg.obj = industryConceptResponse;
			updateHandler.sendMessage(industryConceptMsg);
			// 热点概念
			industryConceptResponse = marketService.getConcept("0", "6");
			industryConceptMsg = new Message();
			industryConceptMsg.what = UPDATE_CONCEPT_INFO;
			industryConceptMsg.obj = industryConceptResponse;
			updateHandler.sendMessage(industryConceptMsg);
			// 涨幅榜
			ApiListResponse<StockInfoDownUp> response = marketService
					.getStockInfoUp("0", "10");
			// The five ranking requests all use "0", "10" and share the response and msg
			// variables, each reassigned before it is sent.
			Message msg = new Message();
			msg.what = UPDATE_UP_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			// 跌幅榜
			response = marketService.getStockInfoDown("0", "10");
			msg = new Message();
			msg.what = UPDATE_DOWN_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			// 个股排行
			response = marketService.getIndividualStockInfo("0", "10");
			msg = new Message();
			msg.what = UPDATE_INDIVIDUAL_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			// 振幅排行
			response = marketService.getAmplitudeStockInfo("0", "10");
			msg = new Message();
			msg.what = UPDATE_AMPLITUDE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			// 量比排行
			response = marketService.getBalanceStockInfo("0", "10");
			msg = new Message();
			msg.what = UPDATE_BALANCE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			// The result is not used, because every section was already delivered through
			// updateHandler.
			return null;
		}

	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; handleMessage casts msg.obj
	 * back to the response type matching msg.what.
	 */
	@SuppressWarnings("unchecked")
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ApiListResponse<?> result;
			// In each case, status "200" passes the list to the section's init method, "500" shows
			// the server message as a toast, and any other status or a null response leaves that
			// section as it was.
			switch (msg.what) {
			case UPDATE_MAKET_INFO:
				result = (ApiListResponse<StockMarket>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockMarket> list = (List<StockMarket>) result.getResult();
						initGvMarketData(list);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_INDUSTRY_INFO:
				result = (ApiListResponse<StockIndustryConcept>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockIndustryConcept> mData = (List<StockIndustryConcept>) result
								.getResult();
						initGvIndustryData(mData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_CONCEPT_INFO:
				result = (ApiListResponse<StockIndustryConcept>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockIndustryConcept> conceptData = (List<StockIndustryConcept>) result
								.getResult();
						initGvConceptData(conceptData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_UP_INFO:
				result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockInfoDownUp> mData = (List<StockInfoDownUp>) result
								.getResult();
						initLvUpData(mData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_DOWN_INFO:
				result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockInfoDownUp> mData = (List<StockInfoDownUp>) result
								.getResult();
						initLvDownData(mData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_INDIVIDUAL_INFO:
				result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockInfoDownUp> mData = (List<StockInfoDownUp>) result
								.getResult();
						initLvIndividualData(mData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			case UPDATE_AMPLITUDE_INFO:
				result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockInfoDownUp> mData = (List<StockInfoDownUp>) result
								.getResult();
						initLvAmplitudeData(mData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			// Balance is the last request made, so this case also finishes the load cycle, even
			// when its own response is null or failed.
			case UPDATE_BALANCE_INFO:
				result = (ApiListResponse<StockInfoDownUp>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						List<StockInfoDownUp> mData = (List<StockInfoDownUp>) result
								.getResult();
						initLvBalanceData(mData);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				
				// Clearing loading here re-enables onRefresh; if the task stops before this
				// message is sent, loading stays true and pulls are ignored.
				loading = false;
				prScrollView.onRefreshComplete();
				llProgress.setVisibility(View.GONE);
				llContent.setVisibility(View.VISIBLE);
			// The balance case falls through to here, where break ends the switch.
			default:
				break;
			}
		};
	};

	/**
	 * 大盘行情数据
	 * 
	 * @param mData
	 */
	private void initGvMarketData(List<StockMarket> mData) {
		// Null or empty data hides the section and passes an empty list to the adapter, so rows
		// from an earlier load are not left showing; the same pattern is repeated for every
		// section below.
		if (mData == null || mData.size() == 0) {
			llMarket.setVisibility(View.GONE);
			mData = new ArrayList<StockMarket>();
		} else {
			llMarket.setVisibility(View.VISIBLE);
		}
		stockMarkInfoAdapter.setData(mData);
	}

	/**
	 * 热点行业数据
	 * 
	 * @param mData
	 */
	private void initGvIndustryData(List<StockIndustryConcept> mData) {
		if (mData == null || mData.size() == 0) {
			llIndustry.setVisibility(View.GONE);
			mData = new ArrayList<StockIndustryConcept>();
		} else {
			llIndustry.setVisibility(View.VISIBLE);
		}
		stockIndustryAdapter.setData(mData);
	}

	/**
	 * 热点概念数据
	 * 
	 * @param mData
	 */
	private void initGvConceptData(List<StockIndustryConcept> mData) {
		if (mData == null || mData.size() == 0) {
			llConcept.setVisibility(View.GONE);
			mData = new ArrayList<StockIndustryConcept>();
		} else {
			llConcept.setVisibility(View.VISIBLE);
		}
		stockConceptAdapter.setData(mData);
	}

	/**
	 * 涨幅榜数据
	 * 
	 * @param mData
	 */
	private void initLvUpData(List<StockInfoDownUp> mData) {
		// For example, an up-ranking response of zero items hides llStockInfoUp and clears
		// infoUpAdapter, while ten items show the section with ten rows.
		if (mData == null || mData.size() == 0) {
			llStockInfoUp.setVisibility(View.GONE);
			mData = new ArrayList<StockInfoDownUp>();
		} else {
			llStockInfoUp.setVisibility(View.VISIBLE);
		}
		infoUpAdapter.setData(mData);
	}

	/**
	 * 跌幅榜数据
	 * 
	 * @param mData
	 */
	private void initLvDownData(List<StockInfoDownUp> mData) {
		if (mData == null || mData.size() == 0) {
			llStockInfoDown.setVisibility(View.GONE);
			mData = new ArrayList<StockInfoDownUp>();
		} else {
			llStockInfoDown.setVisibility(View.VISIBLE);
		}
		infoDownAdapter.setData(mData);
	}

	/**
	 * 个股排行数据
	 * @param mData
	 */
	private void initLvIndividualData(List<StockInfoDownUp> mData) {
		if (mData == null || mData.size() == 0) {
			llIndividualStockInfo.setVisibility(View.GONE);
			mData = new ArrayList<StockInfoDownUp>();
		} else {
			llIndividualStockInfo.setVisibility(View.VISIBLE);
		}
		individualAdapter.setData(mData);
	}

	/**
	 * 振幅榜数据
	 * 
	 * @param mData
	 */
	private void initLvAmplitudeData(List<StockInfoDownUp> mData) {
		if (mData == null || mData.size() == 0) {
			llAmplitudeStockInfo.setVisibility(View.GONE);
			mData = new ArrayList<StockInfoDownUp>();
		} else {
			llAmplitudeStockInfo.setVisibility(View.VISIBLE);
		}
		amplitudeAdapter.setData(mData);
	}

	/**
	 * 量比排名数据
	 * 
	 * @param mData
	 */
	private void initLvBalanceData(List<StockInfoDownUp> mData) {
		// Called from the last handler case, just before the progress panel is hidden and the
		// content is shown.
		if (mData == null || mData.size() == 0) {
			llBalanceStockInfo.setVisibility(View.GONE);
			mData = new ArrayList<StockInfoDownUp>();
		} else {
			llBalanceStockInfo.setVisibility(View.VISIBLE);
		}
		balanceAdapter.setData(mData);
	}

}
