/*
 * Shows one simulated stock holding passed in the launching intent, then fetches a live quote to
 * fill in the day's price change. initView reads the SimulateStockPosition under "currentPosition"
 * and the double "totalAsset". It computes market value, floating profit/loss and position share
 * locally, then starts GetStockInfo with a market-prefixed code. The task's background thread
 * posts the raw quote text to mHandler, whose main-thread handleMessage passes it through
 * convertSinaAPIData to bindStockInfo, which updates only the price-change view. The currentPrice
 * field is written in initView before the task starts and is read later in bindStockInfo.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.BuyOrSaleStock;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.service.SimulateStockService;

/**
 * 当前仓位活动界面
 */
public class CurrentPositionActivity extends BaseActivity {

	/**
	 * Resource colors used for every colored view here: red when the value is above zero, green
	 * when it is zero or below.
	 */
	private int redColor;
	private int greenColor;
	private TextView tvStockName;
	private TextView tvStockCode;
	private TextView tvLastestPrice;
	private TextView tvPriceChangeRatio;
	private TextView tvLastestValue;
	private TextView tvProfitLossRatio;
	private TextView tvCostPrice;
	private TextView tvFloatProfitLoss;
	private TextView tvHoldNum;
	private TextView tvSellNum;
	private TextView tvOpenPositions;
	private TextView tvBuyingTime;
	/**
	 * Current price taken from the passed position; bindStockInfo compares this value, not the
	 * fetched quote price, against the closing price.
	 */
	private double currentPrice = 0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_position);
		initView();
	}

	private void initView() {
		initActionBar();
		redColor = getResources().getColor(R.color.red);
		greenColor = getResources().getColor(R.color.green);
		tvStockName = (TextView) findViewById(R.id.tv_stock_name);
		tvStockCode = (TextView) findViewById(R.id.tv_stock_code);
		tvLastestPrice = (TextView) findViewById(R.id.tv_lastest_price);
		tvPriceChangeRatio = (TextView) findViewById(R.id.tv_priceChangeRatio);
		tvLastestValue = (TextView) findViewById(R.id.tv_lastest_value);
		tvProfitLossRatio = (TextView) findViewById(R.id.tv_profit_loss_ratio);
		tvCostPrice = (TextView) findViewById(R.id.tv_per_cost_price);
		tvFloatProfitLoss = (TextView) findViewById(R.id.tv_float_profit_loss);
		tvHoldNum = (TextView) findViewById(R.id.tv_inventory);
		tvSellNum = (TextView) findViewById(R.id.tv_sell_quantity);
		tvOpenPositions = (TextView) findViewById(R.id.tv_open_positions);
		tvBuyingTime = (TextView) findViewById(R.id.tv_buying_time);
		Bundle bundle = getIntent().getExtras();
		// With no extras or no position, every view keeps its layout default and no quote is
		// requested.
		if (bundle != null) {
			SimulateStockPosition position = (SimulateStockPosition) bundle.getSerializable("currentPosition");
			double totalAsset = bundle.getDouble("totalAsset", 0f);
			if (position != null) {
				String stockCode = position.getStockCode();
				tvStockName.setText(position.getStockName());
				tvStockCode.setText("(" + stockCode + ")");
				currentPrice = position.getStockPriceCurrent();
				double costPrice = position.getStockPriceCost();
				int holdNum = position.getStockHoldNum();
				tvLastestPrice.setText(ActivityUtils.formatMoney(getApplicationContext(), currentPrice));
				tvLastestPrice.setTextColor(currentPrice > 0 ? redColor : greenColor);
				tvLastestValue.setText(ActivityUtils.formatMoney(getApplicationContext(), currentPrice * holdNum));
				// Example: cost 10.00, current 11.00 and 200 shares give profit/loss (11 - 10) *
				// 200 = 200 and rate 200 / (200 * 10) * 100 = 10.0%.
				double profitLoss = (currentPrice - costPrice) * holdNum;
				double profitlossRate = (profitLoss / (holdNum * costPrice)* 100);
				tvProfitLossRatio.setText(ActivityUtils.formatRate(profitlossRate));
				tvProfitLossRatio.setTextColor(profitlossRate > 0 ? redColor : greenColor);
				tvCostPrice.setText(ActivityUtils.formatMoney(getApplicationContext(), costPrice));
				tvFloatProfitLoss.setText(ActivityUtils.formatMoney(getApplicationContext(), profitLoss));
				tvFloatProfitLoss.setTextColor(profitLoss > 0 ? redColor : greenColor);
				tvHoldNum.setText(ActivityUtils.formatHoldNum(getApplicationContext(), holdNum));
				tvSellNum.setText(ActivityUtils.formatHoldNum(getApplicationContext(), position.getStockHoldSellNum()));
				// Share of total assets held in this stock, e.g. 11.00 * 200 / 20000 * 100 gives
				// "11.00%".
				double rate = currentPrice * holdNum / totalAsset * 100;
				tvOpenPositions.setText(String.format("%.2f", rate) + "%");
				String dateTime = position.getDealDateTime();
				if (!TextUtils.isEmpty(dateTime)) {
					// Only the text before the first space of the deal date-time is shown.
					String[] dates = dateTime.split(" ");
					tvBuyingTime.setText(dates[0]);
				}
				// The quote request needs a market prefix: codes starting with 6 or 9 get "sh" and
				// all others get "sz", so "600000" becomes "sh600000".
				if (stockCode.startsWith("6")
						|| stockCode.startsWith("9")) {
					stockCode = "sh" + stockCode;
				} else {
					stockCode = "sz" + stockCode;
				}
				new GetStockInfo().execute(stockCode);
			}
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
		setActionBarTitle(getString(R.string.label_current_position));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	/**
	 * Fetches the quote text off the main thread and hands it to mHandler in a message with what =
	 * 0, instead of using onPostExecute.
	 */
	class GetStockInfo extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = new SimulateStockService().getStockInfo(params[0]);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			return result;
		}
	}

	/**
	 * Expects at least 32 fields, which convertSinaAPIData checks first; field 2 is parsed as the
	 * closing price, e.g. closing 10.00 and currentPrice 10.50 give (10.50 - 10.00) / 10.00 * 100
	 * = 5.0%, shown red.
	 */
	private void bindStockInfo(String[] results) {
		BuyOrSaleStock item = new BuyOrSaleStock();
		item.setStockName(results[0]);
		item.setClosingPrice(results[2]);
		// Field 3 is formatted to two decimals, or "0.00" when empty, but is kept only in the
		// local item.
		item.setCurrentPrice(TextUtils.isEmpty(results[3]) ? "0.00" : String
				.format("%.2f", Double.parseDouble(results[3])));
		double lastprice = Double.parseDouble(item.getClosingPrice());
		double priceChangeRatio = (currentPrice - lastprice) / lastprice * 100;
		tvPriceChangeRatio.setTextColor(priceChangeRatio > 0 ? redColor
				: greenColor);
		tvPriceChangeRatio.setText(ActivityUtils.formatRate(priceChangeRatio));
	}

	/**
	 * Takes the piece after the first "=", drops its first and last characters (the wrapping
	 * quotes) and splits the rest on commas; text without "=", or with 31 fields or fewer, is
	 * ignored.
	 */
	private void convertSinaAPIData(String result) {
		String[] original = result.split("=");
		// 等号后为引号包裹、逗号分隔的行情字段
		if (original.length > 1) {
			String[] stockInfos = original[1].substring(1, original[1].length() - 1).split(",");
			if (stockInfos.length > 31) {
				bindStockInfo(stockInfos);
			}
		}
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views; only what == 0 carries a quote, and an empty string is dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					convertSinaAPIData(result);				
				}
				break;
			default:
				break;
			}
		}
	};
}
