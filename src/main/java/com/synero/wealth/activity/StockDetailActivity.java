/*
 * Shows the detail page for one stock. It adds an exchange prefix to the incoming code, sets up
 * the notice tab and which buttons are visible, then runs a background task that fetches the
 * simulated account, its positions and a live quote. Each result is posted to a main-thread
 * handler. The handler stores the account and the matching position and greys out Buy or Sale when
 * either is missing, while the quote fills the header, colours it and reloads the chart for the
 * checked period. The shared info record keeps the code as received, except while the self-stock
 * button saves or deletes it under the prefixed code.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.fragment.StockNoticeFragment;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.BuyOrSaleStock;
import com.synero.wealth.model.MySelfStockInfo;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.service.SimulateStockService;
import com.synero.wealth.view.StockDetailViewPagerIndicator;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.ui.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the Buy, Sale and self-stock buttons; all three are wired in
 * initView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class StockDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private StockDetailViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;

	/**
	 * Rebuilt on every bindData(String) call, each time with a new adapter around it.
	 */
	private StockNoticeFragment fragment;

	private TextView tvDate;
	private TextView tvStatus;
	private TextView tvPrice;
	private TextView tvProfitLoss;
	private TextView tvRate;
	private RelativeLayout llProgress;
	private RadioGroup rgContainer;
	private LinearLayout llHeader;

	private ZoomImageView ivKline;
	/**
	 * Holds the prefixed code once initView has run, for example "600000" becomes "sh600000". The
	 * quote request, the chart address, the refresh button and the self-stock rows all use this
	 * form.
	 */
	private String stockCode;
	/**
	 * 是否已加入自选股
	 */
	private boolean isSelfStock;
	private TextView tvSelfStock;
	private TextView tvSale;
	private TextView tvBuy;
	/**
	 * Only set when a returned position's code matches info's code. While it stays null the Sale
	 * button is disabled and its clicks are ignored. It is never cleared, so a match from an
	 * earlier load survives a refresh that finds none.
	 */
	private SimulateStockPosition stockPostion;
	/**
	 * 模拟账户信息
	 */
	private SimulateStockInfo stockInfo;

	/**
	 * Filled by each quote and saved as the self-stock row. Outside the self-stock toggle its code
	 * is the one received in the intent, and positions are matched against that.
	 */
	private MySelfStockInfo info = new MySelfStockInfo();

	/**
	 * Empty until initView sets the single notice title, which bindData(String) passes to the
	 * indicator.
	 */
	private String[] mTitles = new String[] {};
	/**
	 * 指数代码，详情页不显示买卖按钮
	 */
	private String indexCodes = "sh000001,sz399001,sh000300,sz399106,sz399005,sz399006";

	/**
	 * Read from the intent, defaulting to -1. The value 0 marks an index: it hides the trade
	 * buttons, the content block and the pager, and it sends codes beginning "00" to "sh" when the
	 * prefix is added.
	 */
	private int typeId = -1;

	private final int UPDATE_INFO = 100;
	private final int UPDATE_SIMULATE_STOCK_INFO = 101;
	private final int UPDATE_SIMULATE_STOCK_POSITION = 103;

	/**
	 * Created as a field while the activity is built on the main thread, so the background task's
	 * messages are handled there. They arrive in the order account, positions, quote.
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A null quote is swapped for an empty object, so bindData still hides the progress
			// view and reloads the chart.
			case UPDATE_INFO:
				BuyOrSaleStock result = (BuyOrSaleStock) msg.obj;
				if (result == null) {
					result = new BuyOrSaleStock();
				}
				bindData(result);
				break;
			case UPDATE_SIMULATE_STOCK_INFO:
				stockInfo = (SimulateStockInfo) msg.obj;
				// A missing account or an available asset of zero or less disables Buy. onClick
				// checks the same condition again before opening the trade page.
				if (null == stockInfo || stockInfo.getAvailablelAsset() <= 0) {
					int colorId = getResources().getColor(R.color.gray_line);
					tvBuy.setEnabled(false);
					tvBuy.setTextColor(colorId);
				}
				break;
			case UPDATE_SIMULATE_STOCK_POSITION:
				List<SimulateStockPosition> stockPostions = (List<SimulateStockPosition>) msg.obj;
				if (stockPostions != null && stockPostions.size() > 0) {
					// The first position whose code equals info's code, ignoring case, is kept.
					// Because info holds the code as received, positions are compared with the
					// unprefixed form.
					for (SimulateStockPosition item : stockPostions) {
						if (info != null
								&& item.getStockCode().equalsIgnoreCase(
										info.getStockCode())) {
							stockPostion = item;
							break;
						}
					}
				}
				if (stockPostion == null) {
					int colorId = getResources().getColor(R.color.gray_line);
					tvSale.setEnabled(false);
					tvSale.setTextColor(colorId);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the views and starts loading right away; everything else follows from initView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_detail);
		initView();
	}

	/**
	 * The refresh button reruns loadData with the prefixed code, which shows the progress view
	 * again and refetches all three results.
	 */
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_stock_detail));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18f);
		setActionBarRightImageBtnVisible(true);
		setActionBarRightImageBtn(R.drawable.ic_refresh);
		setOnRightImgBtnClickListener(new OnRightImgBtnClickListener() {

			@Override
			public void onRightImgBtnClick(View v) {
				loadData(stockCode);
			}
		});
	}

	private void initView() {
		initActionBar();
		mTitles = new String[] { getString(R.string.label_stock_notice) };
		mIndicator = (StockDetailViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.trans));
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		llProgress = (RelativeLayout) findViewById(R.id.ll_progress);
		rgContainer = (RadioGroup) findViewById(R.id.rg_container);
		// Changing the period radio button stores the new id and reloads the chart image for it.
		rgContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switchContent(checkedId);

					}
				});
		llHeader = (LinearLayout) findViewById(R.id.ll_header);

		tvDate = (TextView) findViewById(R.id.tv_datetime);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvPrice = (TextView) findViewById(R.id.tv_current_price);
		tvProfitLoss = (TextView) findViewById(R.id.tv_profit_loss);
		tvRate = (TextView) findViewById(R.id.tv_rate);

		ivKline = (ZoomImageView) findViewById(R.id.iv_kline);

		tvBuy = (TextView) findViewById(R.id.tv_buy);
		tvSale = (TextView) findViewById(R.id.tv_sale);
		tvSelfStock = (TextView) findViewById(R.id.tv_selfstock);
		tvBuy.setOnClickListener(this);
		tvSale.setOnClickListener(this);
		tvSelfStock.setOnClickListener(this);

		// The three buttons start enabled only when the user id is above 0. Later handler messages
		// or a suspension can still disable Buy or Sale.
		enableOptions(SyneroWealthApp.userInfo.getId() > 0);

		// Without intent extras nothing is bound or loaded, and stockCode stays null.
		if (getIntent().getExtras() != null) {
			stockCode = getIntent().getExtras().getString("stockCode");
			typeId = getIntent().getExtras().getInt("typeId", -1);
			// Runs before the prefix is added, so index detection and the notice fragment see the
			// code exactly as it was passed in.
			bindData(stockCode);
			info.setStockCode(stockCode);
			// Example: "600000" becomes "sh600000". "000001" becomes "sh000001" when typeId is 0
			// and "sz000001" otherwise. A code that already starts with "sh" or "sz" is left
			// alone.
			if (!stockCode.startsWith("sh") && !stockCode.startsWith("sz")) {
				if (stockCode.startsWith("6") || stockCode.startsWith("9")) {
					stockCode = "sh" + stockCode;
				} else if (typeId == 0 && stockCode.startsWith("00")) {
					stockCode = "sh" + stockCode;
				} else {
					stockCode = "sz" + stockCode;
				}
			}
			// Checked with the prefixed code, the same form the self-stock toggle saves under.
			isSelfStock = querySelfStock(stockCode);
			loadData(stockCode);
		}
	}

	/**
	 * Decides whether the code is an index and lays out the page to match. It also gives the
	 * notice fragment the code, prefixed only for indexes.
	 */
	private void bindData(String stockCode) {
		mIndicator.setTitles(mTitles);
		// Wrapping both sides in commas forces a whole-entry match, so "sh000001" matches but a
		// shorter piece of it would not. For a non-index code every "sh" and "sz" is removed, and
		// a listed index code forces typeId to 0.
		if (!("," + indexCodes + ",").contains("," + stockCode + ",")) {
			stockCode = stockCode.replace("sh", "").replace("sz", "");
		} else {
			typeId = 0;
		}
		findViewById(R.id.vertical_line).setVisibility(
				typeId == 0 ? View.INVISIBLE : View.VISIBLE);
		tvBuy.setVisibility(typeId == 0 ? View.INVISIBLE : View.VISIBLE);
		tvSale.setVisibility(typeId == 0 ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.ll_content).setVisibility(
				typeId == 0 ? View.GONE : View.VISIBLE);
		mViewPager.setVisibility(typeId == 0 ? View.INVISIBLE : View.VISIBLE);
		// Gets the stripped code for stocks and the full prefixed code for the listed indexes.
		fragment = new StockNoticeFragment(stockCode);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(fragment);

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);

		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);

	}

	/**
	 * Enabled buttons turn orange and disabled ones grey, so the colour always follows the enabled
	 * state set here.
	 */
	private void enableOptions(boolean enabled) {
		int colorId = getResources().getColor(
				enabled ? R.color.orange : R.color.gray_line);
		tvBuy.setEnabled(enabled);
		tvSale.setEnabled(enabled);
		tvSelfStock.setEnabled(enabled);
		tvBuy.setTextColor(colorId);
		tvSale.setTextColor(colorId);
		tvSelfStock.setTextColor(colorId);
	}

	/**
	 * Always hides the progress view and always reloads the chart at the end. The header, title
	 * and info record are only updated when a quote object is present.
	 */
	private void bindData(BuyOrSaleStock buyOrSaleStock) {
		llProgress.setVisibility(View.GONE);
		if (buyOrSaleStock != null) {
			tvSelfStock
					.setText(getString(isSelfStock ? R.string.label_delete_selfstock
							: R.string.label_add_selfstock));
			double currentPrice = 0.00d;
			double closePrice = 0.00d;
			// 现价和五档买价都为 0 时视为停牌
			boolean isSuspended = "0.00".equalsIgnoreCase(buyOrSaleStock
					.getCurrentPrice())
					&& "0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice1())
					&& "0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice2())
					&& "0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice3())
					&& "0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice4())
					&& "0.00".equalsIgnoreCase(buyOrSaleStock.getBuyPrice5());
			// An empty price field leaves the value at 0, and an empty closing price then gives a
			// rate of 0.
			if (!TextUtils.isEmpty(buyOrSaleStock.getCurrentPrice())) {
				currentPrice = Double.parseDouble(buyOrSaleStock
						.getCurrentPrice());
			}
			if (!TextUtils.isEmpty(buyOrSaleStock.getClosingPrice())) {
				closePrice = Double.parseDouble(buyOrSaleStock
						.getClosingPrice());
			}
			// For example, a current price of 10.50 and a close of 10.00 give a change of 0.50 and
			// a rate of (0.50 / 10.00) × 100 = 5.0. Without a closing price the rate is 0.
			double profitloss = currentPrice - closePrice;
			double rate = closePrice == 0 ? 0 : (currentPrice - closePrice) / closePrice * 100;
			// The title reads name followed by the code in parentheses, replacing the fixed label
			// set in initActionBar.
			setActionBarTitle(buyOrSaleStock.getStockName() + "("
					+ buyOrSaleStock.getStockCode() + ")");
			tvDate.setText(buyOrSaleStock.getDate() + " "
					+ buyOrSaleStock.getTime());
			tvPrice.setText(String.format("%.2f", currentPrice));
			tvProfitLoss.setText(String.format("%.2f", profitloss));
			tvRate.setText(ActivityUtils.formatRate(rate));
			// A change above zero turns the header red and zero or below turns it green. A
			// suspension overrides this with grey, shows a change and rate of zero, and disables
			// Buy and Sale.
			int colorId = getResources().getColor(R.color.red);
			if (!isSuspended) {
				tvStatus.setText("");
				colorId = getResources().getColor(
						profitloss > 0 ? R.color.red : R.color.green);
			} else {
				colorId = getResources().getColor(R.color.gray_line);
				tvStatus.setText(getString(R.string.label_suspended));
				tvProfitLoss.setText(String.format("%.2f", 0.00d));
				tvRate.setText(ActivityUtils.formatRate(0.00d));
				tvBuy.setEnabled(false);
				tvBuy.setTextColor(colorId);
				tvSale.setEnabled(false);
				tvSale.setTextColor(colorId);
			}

			// Prepares the record so that the self-stock toggle can save it as is, stamped with
			// the current user id and marked as added.
			info.setCurrentPrice(currentPrice);
			info.setClosePrice(closePrice);
			info.setStockName(buyOrSaleStock.getStockName());
			info.setUpDownRate(rate);
			info.setIsAdded(true);
			info.setUserId(SyneroWealthApp.getUserInfo().getId());

			// The header and the action bar always share the colour chosen above.
			llHeader.setBackgroundColor(colorId);
			setActionBarBackgroundColor(colorId);
		}
		// Uses the last checked period, so a refresh keeps the chart the user picked.
		switchContent(checkedId);
	}

	/**
	 * Starts on the time-share chart and is updated by switchContent, so the choice survives each
	 * quote reload.
	 */
	private int checkedId = R.id.rb_time_share;

	/**
	 * Maps the radio ids to chart kinds 0 to 3 in the order time share, day, week, month. An id
	 * not listed stays at 0, the time-share chart.
	 */
	public void switchContent(int checkedId) {
		this.checkedId = checkedId;
		int currentId = 0;
		switch (checkedId) {
		case R.id.rb_time_share:
			currentId = 0;
			break;
		case R.id.rb_day_k:
			currentId = 1;
			break;
		case R.id.rb_week_k:
			currentId = 2;
			break;
		case R.id.rb_month_k:
			currentId = 3;
			break;
		}

		loadKLineImage(currentId);
	}

	/**
	 * Builds the image address from a period directory plus the prefixed code and ".gif". Any kind
	 * outside 0 to 3 keeps the minute-chart directory.
	 */
	private void loadKLineImage(int currentId) {
		String url = "http://image.sinajs.cn/newchart/min/n/";
		switch (currentId) {
		case 0:
			url = "http://image.sinajs.cn/newchart/min/n/";
			break;
		case 1:
			url = "http://image.sinajs.cn/newchart/daily/n/";
			break;
		case 2:
			url = "http://image.sinajs.cn/newchart/weekly/n/";
			break;
		case 3:
			url = "http://image.sinajs.cn/newchart/monthly/n/";
			break;
		}
		url += stockCode + ".gif";

		// The bitmap utility loads the image and reports back through callBack, which sets the
		// view itself.
		SyneroWealthApp.bitmapUtils.display(ivKline, url, callBack);
	}

	/**
	 * Shows the loaded bitmap, or the empty placeholder image when loading fails.
	 */
	BitmapLoadCallBack<View> callBack = new BitmapLoadCallBack<View>() {

		@Override
		public void onLoadCompleted(View container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			ivKline.setImageBitmap(bitmap);

		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
			ivKline.setImageResource(R.drawable.empty_photo);

		}
	};

	/**
	 * The progress view shown here is only hidden when the quote message reaches bindData, even if
	 * that quote is empty.
	 */
	private void loadData(String stockCode) {
		llProgress.setVisibility(View.VISIBLE);
		new GetStockInfo().execute(stockCode);
	}

	/**
	 * 获取模拟账户信息、持仓和实时行情
	 */
	class GetStockInfo extends AsyncTask<String, Void, Void> {

		/**
		 * Makes three calls one after another on a worker thread. The account and position
		 * messages are sent only when their status is "200", but the quote message is always sent,
		 * so the page always leaves the loading state.
		 */
		@Override
		protected Void doInBackground(String... params) {
			String stockCode = params[0];

			SimulateStockService simulateStockService = new SimulateStockService();

			// 模拟股票基本信息
			Message msgInfo = new Message();
			ApiResponse<SimulateStockInfo> response = simulateStockService
					.getSimulateStockInfo();
			if (response != null) {
				if ("200".equalsIgnoreCase(response.getStatus())) {
					SimulateStockInfo stockInfo = response.getResult();
					msgInfo = new Message();
					msgInfo.what = UPDATE_SIMULATE_STOCK_INFO;
					msgInfo.obj = stockInfo;
					updateHandler.sendMessage(msgInfo);
				}
			}

			// 模拟股票持仓信息
			ApiListResponse<SimulateStockPosition> positionResponse = simulateStockService
					.getSimulateStockPosition();
			if (positionResponse != null) {
				if ("200".equalsIgnoreCase(positionResponse.getStatus())) {
					List<SimulateStockPosition> stockPostions = positionResponse
							.getResult();
					msgInfo = new Message();
					msgInfo.what = UPDATE_SIMULATE_STOCK_POSITION;
					msgInfo.obj = stockPostions;
					updateHandler.sendMessage(msgInfo);
				}
			}

			// 实时股票行情
			String result = simulateStockService.getStockInfo(stockCode);
			// The raw quote text is parsed here on the worker thread; the handler only receives
			// the finished object.
			BuyOrSaleStock buyOrSaleStock = convertSinaAPIData(result,
					stockCode);
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = buyOrSaleStock;
			updateHandler.sendMessage(msg);
			return null;
		}

	}

	/**
	 * 查询是否已加入自选股
	 */
	private boolean querySelfStock(String stockCode) {
		// Looks for a row matching the current user id and the prefixed code. Any row found means
		// true, and a database error is printed and reported as false.
		Selector selector = Selector.from(MySelfStockInfo.class).where(
				WhereBuilder.b("UserId", "=", SyneroWealthApp.getUserInfo()
						.getId()).and("StockCode", "=", stockCode));
		MySelfStockInfo mySelfStockInfo;
		try {
			mySelfStockInfo = SyneroWealthApp.dbUtils.findFirst(selector);
			if (mySelfStockInfo != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Deletes by user id and code. The flag and the label switch to "add" even when the delete
	 * throws.
	 */
	private void deleteSelfStock(MySelfStockInfo info) {
		if (info != null) {
			try {
				SyneroWealthApp.dbUtils.delete(
						MySelfStockInfo.class,
						WhereBuilder.b("UserId", "=",
								SyneroWealthApp.getUserInfo().getId()).and(
								"StockCode", "=", info.getStockCode()));

			} catch (DbException e) {
				e.printStackTrace();
			}
			isSelfStock = false;
			tvSelfStock
					.setText(getString(isSelfStock ? R.string.label_delete_selfstock
							: R.string.label_add_selfstock));
		}
	}

	/**
	 * Saves the shared record. The flag and the label switch to "delete" even when the save
	 * throws.
	 */
	private void addSelfStock(MySelfStockInfo info) {
		if (info != null) {
			try {
				SyneroWealthApp.dbUtils.save(info);

			} catch (DbException e) {
				e.printStackTrace();
			}
			isSelfStock = true;
			tvSelfStock
					.setText(getString(isSelfStock ? R.string.label_delete_selfstock
							: R.string.label_add_selfstock));
		}

	}

	@Override
	public void onClick(View v) {

		Bundle extras = new Bundle();
		switch (v.getId()) {
		case R.id.tv_buy:
			// Buy opens the trade page only with a loaded account that has assets available. It
			// passes that account and the code as received.
			if (stockInfo != null && stockInfo.getAvailablelAsset() > 0) {
				extras.putString("type", "buy");
				extras.putSerializable("stockInfo", stockInfo);
				extras.putString("stockCode", info.getStockCode());
				ActivityUtils.openPage(this, extras, SaleActivity.class);
			}
			break;
		case R.id.tv_sale:
			// Sale needs a matched position, which is passed whole to the trade page.
			if (stockPostion != null) {
				extras.putString("type", "sale");
				extras.putSerializable("currentPosition", stockPostion);
				ActivityUtils.openPage(this, extras, SaleActivity.class);
			}
			break;
		case R.id.tv_selfstock:
			// The prefixed code is written into info only while saving or deleting, so the stored
			// row matches querySelfStock; buying and position matching keep the code as it came.
			String code = info.getStockCode();
			info.setStockCode(stockCode);
			if (isSelfStock) {
				deleteSelfStock(info);
			} else {
				addSelfStock(info);
			}
			info.setStockCode(code);

			break;
		}
	}

	/**
	 * Parses the quote text by splitting it at "=" and removing one character from each end of the
	 * second piece. The rest is then split on commas and read only when there are at least 32
	 * fields. Field 0 is the name, 2 the closing price, 3 the current price, and the odd fields 11
	 * to 19 and 21 to 29 are the five buy and five sale prices. Fields 30 and 31 are the date and
	 * time.
	 */
	private BuyOrSaleStock convertSinaAPIData(String result, String stockCode) {
		BuyOrSaleStock buyOrSaleStock = new BuyOrSaleStock();
		String[] original = result.split("=");
		if (original.length > 1) {
			int length = original[1].length();

			// 去掉引号和结尾分号后按逗号拆分
			String[] stockInfos = original[1].substring(1, length - 1).split(
					",");
			// With 31 fields or fewer, or with no "=", the empty object is returned. bindData then
			// shows zeros and does not treat the stock as suspended.
			if (stockInfos.length > 31) {
				buyOrSaleStock.setStockCode(stockCode);
				buyOrSaleStock.setStockName(stockInfos[0]);
				// The closing price is kept as raw text; bindData parses it to a double.
				buyOrSaleStock.setClosingPrice(stockInfos[2]);
				// Prices are formatted with two decimals under Locale.US, so a price of 0 always
				// becomes exactly "0.00". That exact text is what the suspension check in bindData
				// compares against, whatever the device locale.
				buyOrSaleStock
						.setCurrentPrice(TextUtils.isEmpty(stockInfos[3]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[3])));
				buyOrSaleStock
						.setBuyPrice1(TextUtils.isEmpty(stockInfos[11]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[11])));
				buyOrSaleStock
						.setBuyPrice2(TextUtils.isEmpty(stockInfos[13]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[13])));
				buyOrSaleStock
						.setBuyPrice3(TextUtils.isEmpty(stockInfos[15]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[15])));
				buyOrSaleStock
						.setBuyPrice4(TextUtils.isEmpty(stockInfos[17]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[17])));
				buyOrSaleStock
						.setBuyPrice5(TextUtils.isEmpty(stockInfos[19]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[19])));
				buyOrSaleStock
						.setSalePrice1(TextUtils.isEmpty(stockInfos[21]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[21])));
				buyOrSaleStock
						.setSalePrice2(TextUtils.isEmpty(stockInfos[23]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[23])));
				buyOrSaleStock
						.setSalePrice3(TextUtils.isEmpty(stockInfos[25]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[25])));
				buyOrSaleStock
						.setSalePrice4(TextUtils.isEmpty(stockInfos[27]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[27])));
				buyOrSaleStock
						.setSalePrice5(TextUtils.isEmpty(stockInfos[29]) ? "0.00"
								: String.format(Locale.US, "%.2f",
										Double.parseDouble(stockInfos[29])));
				buyOrSaleStock.setDate(stockInfos[30]);
				buyOrSaleStock.setTime(stockInfos[31]);
			}
		}
		// Returns the filled object, or an empty one with every field unset when the text did not
		// have the expected shape.
		return buyOrSaleStock;
	}
}
