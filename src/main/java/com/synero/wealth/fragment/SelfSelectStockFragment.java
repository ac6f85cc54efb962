/*
 * Shows the signed-in user's self-selected stocks in a pull-to-refresh list and refreshes their
 * quotes. Each load, on resume or on a pull from the top, starts a background task. The task
 * fetches the user's stock list, adds an exchange prefix to each code and fetches one quote string
 * per stock. It parses each quote with convertSinaAPIData and writes the suspension flag, current
 * price, close price and change rate onto each item. The finished list is posted to updateHandler,
 * which hands it to the adapter and stops the refresh indicator.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.MySelfStockAdapter;
import com.synero.wealth.model.BuyOrSaleStock;
import com.synero.wealth.model.MySelfStockInfo;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述：自选股页面
 * 
 */
public class SelfSelectStockFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Activity mActivity;
	private PullToRefreshListView refreshListView;
	// 自选股适配器
	private MySelfStockAdapter mAdapter;

	/**
	 * Message code shared by the background task and updateHandler; any other what value is
	 * ignored by the handler.
	 */
	private final int UPDATE_INFO = 100;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment; results from the worker thread reach mAdapter and refreshListView
	 * only through it.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				List<MySelfStockInfo> data = (List<MySelfStockInfo>) msg.obj;

				// A null or empty result becomes a fresh empty list, so the adapter always gets a
				// non-null list and the indicator is stopped in either case.
				if (data == null || data.size() == 0) {
					data = new ArrayList<MySelfStockInfo>();
				}

				mAdapter.setData(data);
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

	/**
	 * 自选股是否处于编辑状态
	 * 
	 * @param isEdit
	 */
	public void switchToEditMode(boolean isEdit) {
		// Before onCreateView has built the adapter this call does nothing, and the requested edit
		// state is not kept for later.
		if (mAdapter != null) {
			mAdapter.setEditMode(isEdit);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_self_select_stock,
				null);
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		// 只支持下拉刷新
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 创建自选股适配器
		mAdapter = new MySelfStockAdapter(mActivity,
				R.layout.layout_market_rank_list_item);
		// 设置适配器
		refreshListView.setAdapter(mAdapter);
		// 设置监听器
		refreshListView.setOnRefreshListener(this);
		// 执行刷新
		refreshListView.setRefreshing();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 加载数据
		loadData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 加载数据
		loadData();
	}

	private void loadData() {
		// Each call starts a new task without checking for one already running, so a resume and a
		// pull can each post their own result.
		new GetMySelfStockInfo().execute();
	}

	/**
	 * 根据用户ID获取自选股数据
	 */
	class GetMySelfStockInfo extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 获取自选股列表
			List<MySelfStockInfo> mData = new SimulateStockService()
					.queryMyStockByUserId(SyneroWealthApp.getUserInfo().getId());
			// A null list from the service becomes empty so the loop and the handler need no null
			// checks.
			if (mData == null) {
				mData = new ArrayList<MySelfStockInfo>();
			}

			// 赋值
			for (MySelfStockInfo info : mData) {
				// 股票代码
				String stockCode = info.getStockCode();
				// 加上前缀
				if (!stockCode.startsWith("sh") && !stockCode.startsWith("sz")) {
					// Codes without a prefix that start with 6 or 9 get sh, all others get sz; for
					// example 600000 becomes sh600000 and 000001 becomes sz000001.
					if (stockCode.startsWith("6") || stockCode.startsWith("9")) {
						stockCode = "sh" + stockCode;
					} else {
						stockCode = "sz" + stockCode;
					}
				}
				// One quote request per stock, made one after another on the worker thread, so
				// load time grows with the list size.
				String result = new SimulateStockService()
						.getStockInfo(stockCode);
				BuyOrSaleStock buyOrSaleStock = convertSinaAPIData(result,
						stockCode);

				// 判断是否正在停牌
				boolean isStop = false;
				// A stock counts as suspended only when the current price and all five buy prices
				// are exactly 0.00; the parser formats every present price to two decimals, so a
				// raw 0 also compares equal.
				if ("0.00".equalsIgnoreCase(buyOrSaleStock.getCurrentPrice())
						&& "0.00".equalsIgnoreCase(buyOrSaleStock
								.getBuyPrice1())
						&& "0.00".equalsIgnoreCase(buyOrSaleStock
								.getBuyPrice2())
						&& "0.00".equalsIgnoreCase(buyOrSaleStock
								.getBuyPrice3())
						&& "0.00".equalsIgnoreCase(buyOrSaleStock
								.getBuyPrice4())
						&& "0.00".equalsIgnoreCase(buyOrSaleStock
								.getBuyPrice5())) {
					isStop = true;
				}

				info.setIsSuspended(isStop);

				// 当前股价
				double currentPrice = 0;
				if (!TextUtils.isEmpty(buyOrSaleStock.getCurrentPrice())) {
					currentPrice = Double.parseDouble(buyOrSaleStock
							.getCurrentPrice());
					info.setCurrentPrice(currentPrice);
				}

				// 收盘价
				if (!TextUtils.isEmpty(buyOrSaleStock.getClosingPrice())) {
					double closePrice = Double.parseDouble(buyOrSaleStock
							.getClosingPrice());
					// 收盘价
					info.setClosePrice(closePrice);

					// 计算涨跌
					double upDownRate = (currentPrice - closePrice)
							/ closePrice * 100;
					info.setUpDownRate(upDownRate);
				}
			}

			// The whole list, including items whose quote could not be read, goes to the handler's
			// thread in one message after every stock is processed.
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = mData;
			updateHandler.sendMessage(msg);

			return null;
		}

	}

	/**
	 * 解析新浪的数据
	 * 
	 * @param result
	 * @param orginCode
	 * @return
	 */
	private BuyOrSaleStock convertSinaAPIData(String result, String orginCode) {
		// Returned with only its default fields when the text has no '=' or too few
		// comma-separated fields, which is why the caller checks each price for emptiness.
		BuyOrSaleStock buyOrSaleStock = new BuyOrSaleStock();

		// Only the text between the first and second '=' is used, and its first and last
		// characters are dropped before splitting on commas.
		String[] original = result.split("=");
		if (original.length > 1) {
			int length = original[1].length();
			String stockInfo = original[1].substring(1, length - 1);

			// 股票信息
			String[] stockInfos = stockInfo.split(",");
			// Indexes up to 31 are read below, so at least 32 fields are required.
			if (stockInfos.length > 31) {
				buyOrSaleStock.setStockCode(orginCode);
				// 名称
				buyOrSaleStock.setStockName(stockInfos[0]);
				// 收盘价
				buyOrSaleStock.setClosingPrice(stockInfos[2]);
				// 当前价格
				String currentPrice = "0.00";
				if (!TextUtils.isEmpty(stockInfos[3])) {
					// Prices are formatted to two decimals with Locale.US so the decimal separator
					// is always a dot, e.g. 12.3 becomes 12.30; an empty field stays 0.00.
					currentPrice = String.format(Locale.US, "%.2f", Double
							.parseDouble(stockInfos[3]));
				}
				buyOrSaleStock.setCurrentPrice(currentPrice);
				// 买入价格
				String buyPrice1 = "0.00";
				// Buy prices come from the odd indexes 11 to 19 and sale prices from the odd
				// indexes 21 to 29.
				if (!TextUtils.isEmpty(stockInfos[11])) {
					buyPrice1 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[11]));
				}
				buyOrSaleStock.setBuyPrice1(buyPrice1);
				String buyPrice2 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[13])) {
					buyPrice2 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[13]));
				}
				buyOrSaleStock.setBuyPrice2(buyPrice2);
				String buyPrice3 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[15])) {
					buyPrice3 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[15]));
				}
				buyOrSaleStock.setBuyPrice3(buyPrice3);
				String buyPrice4 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[17])) {
					buyPrice4 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[17]));
				}
				buyOrSaleStock.setBuyPrice4(buyPrice4);
				String buyPrice5 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[19])) {
					buyPrice5 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[19]));
				}
				buyOrSaleStock.setBuyPrice5(buyPrice5);;
				// 卖出价格
				String salePrice1 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[21])) {
					salePrice1 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[21]));
				}
				buyOrSaleStock.setSalePrice1(salePrice1);
				String salePrice2 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[23])) {
					salePrice2 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[23]));
				}
				buyOrSaleStock.setSalePrice2(salePrice2);
				String salePrice3 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[25])) {
					salePrice3 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[25]));
				}
				buyOrSaleStock.setSalePrice3(salePrice3);
				String salePrice4 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[27])) {
					salePrice4 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[27]));
				}
				buyOrSaleStock.setSalePrice4(salePrice4);
				String salePrice5 = "0.00";
				if (!TextUtils.isEmpty(stockInfos[29])) {
					salePrice5 = String.format(Locale.US, "%.2f",
							Double.parseDouble(stockInfos[29]));
				}
				buyOrSaleStock.setSalePrice5(salePrice5);
				// 日期
				buyOrSaleStock.setDate(stockInfos[30]);
				// 时间
				buyOrSaleStock.setTime(stockInfos[31]);
			}

		}

		return buyOrSaleStock;
	}

}
