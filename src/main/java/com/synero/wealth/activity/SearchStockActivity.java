/*
 * Searches stocks as the user types and lists each match, marked by whether it is already in the
 * current user's own stock list. Each edit of the search box passes the whole text to
 * showStockList. That method asks SimulateStockService for matching stocks and for the user's
 * saved stocks, then builds one row per match for the adapter. Closing the screen hides the soft
 * keyboard first.
 */
package com.synero.wealth.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.SearchStockResultAdapter;
import com.synero.wealth.model.MySelfStockInfo;
import com.synero.wealth.model.StockBaseInfo;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchStockActivity extends Activity implements OnClickListener {

	private EditText etSearch;
	private PullToRefreshListView refreshListView;
	private SearchStockResultAdapter mResultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_stock);

		etSearch = (EditText) findViewById(R.id.et_search);
		// afterTextChanged runs after every edit, deletions included, so the result list is
		// rebuilt from the full current text on each keystroke.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				showStockList(s.toString());
			}
		});

		refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull-to-refresh is switched off because the list only ever shows search results.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mResultAdapter = new SearchStockResultAdapter(getApplicationContext(),
				R.layout.layout_search_result_list_item);

		refreshListView.getRefreshableView().setAdapter(mResultAdapter);

		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	/**
	 * Builds the rows for one search text and hands them to the adapter, replacing what was shown
	 * before.
	 */
	private void showStockList(String key) {
		List<MySelfStockInfo> mySelfStockList = new ArrayList<MySelfStockInfo>();
		List<StockBaseInfo> stockList = new ArrayList<StockBaseInfo>();
		List<MySelfStockInfo> mySelfStockInfos = new ArrayList<MySelfStockInfo>();

		// For a null or empty key no service call is made, and the empty list clears the results.
		if (TextUtils.isEmpty(key)) {
			mySelfStockList = new ArrayList<MySelfStockInfo>();
		} else {
			SimulateStockService stockService = new SimulateStockService();
			stockList = stockService.queryStockByCode(key);
			// A null or empty result becomes an empty list, so the loop below runs zero times and
			// no rows are produced.
			if (stockList == null || stockList.size() == 0)
				stockList = new ArrayList<StockBaseInfo>();

			mySelfStockInfos = stockService.queryMyStockByUserId(SyneroWealthApp
					.getUserInfo().getId());

			if (mySelfStockInfos == null || mySelfStockInfos.size() == 0)
				mySelfStockInfos = new ArrayList<MySelfStockInfo>();

			for (int i = 0; i < stockList.size(); i++) {
				StockBaseInfo stockInfo = stockList.get(i);
				MySelfStockInfo mySelfStockInfo = new MySelfStockInfo();
				mySelfStockInfo.setStockCode(stockInfo.getStockCode());
				mySelfStockInfo.setStockName(stockInfo.getStockName());
				mySelfStockInfo.setShortName(stockInfo.getShortName());
				mySelfStockInfo.setIsAdded(false);

				boolean isExisted = false;
				String code = "";
				String name = "";
				// Saved codes have "sh" and "sz" removed before comparing, and code and name must
				// both match ignoring case. For example, saved "sh600000" becomes "600000" and
				// matches a result with code "600000" and the same name. The first match stops the
				// scan.
				for (int j = 0; j < mySelfStockInfos.size(); j++) {
					code = mySelfStockInfos.get(j).getStockCode()
							.replace("sh", "").replace("sz", "");
					name = mySelfStockInfos.get(j).getStockName();

					if (stockInfo.getStockCode().equalsIgnoreCase(code)
							&& stockInfo.getStockName().equalsIgnoreCase(name)) {
						isExisted = true;
						break;
					}
				}

				if (isExisted) {
					mySelfStockInfo.setIsAdded(true);
				}

				mySelfStockList.add(mySelfStockInfo);
			}

			if (mySelfStockInfos == null || mySelfStockInfos.size() == 0) {
				mySelfStockInfos = new ArrayList<MySelfStockInfo>();
			}

		}

		mResultAdapter.setData(mySelfStockList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			onBackPressed();
			break;
		}
	}

	/**
	 * The keyboard is hidden before the window closes, using the search box's window token.
	 */
	public void finish() {
		hideSoftInput();
		super.finish();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

}
