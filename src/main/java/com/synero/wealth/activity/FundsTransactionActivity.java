/*
 * Shows the signed-in user's fund transactions in a pull-to-refresh list and lets the user narrow
 * it to one date. loadData starts GetTransactionListTask, which fetches up to DEFAULT_LIMIT rows
 * for the user id at a given offset and posts the response to mHandler as message 0. There, a pull
 * from the top replaces the adapter's data and a pull from the bottom appends to it, and the whole
 * adapter list is then regrouped by formatted creation date into timeList and timeMap. The radio
 * group's third child opens a popup of those dates. Picking a date shows only that date's rows and
 * disables pulling, while rb_all restores the full list and both pull directions.
 */
package com.synero.wealth.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.FundTransactionAdapter;
import com.synero.wealth.adapter.TimeFilterAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.Transaction;
import com.synero.wealth.service.AccountService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FundsTransactionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private TimeFilterAdapter mTimeFilterAdapter;
    private FundTransactionAdapter mAdapter;
    /**
     * True from loadData until mHandler handles the response; onRefresh ignores pulls while it is
     * set, so only one task runs at a time.
     */
    private boolean loading;
    /**
     * Start index for the next bottom pull; it is set after a first page and advanced after each
     * appended page that had rows.
     */
    private int offset = 0;
    private final int DEFAULT_LIMIT = 10;
    /**
     * Tells mHandler whether the pending response should be appended or should replace the list;
     * it is reset to false after an append.
     */
    private boolean loadMore;
    private RelativeLayout llProgress;
    /**
     * Distinct date labels in order of first appearance, shown in the popup; replaced with a new
     * list after each load.
     */
    private List<String> timeList = new ArrayList<String>();
    /**
     * Rows per date label, looked up with the label the popup returns.
     */
    private HashMap<String, List<Transaction>> timeMap = new HashMap<String, List<Transaction>>();
    /**
     * Copy of the adapter's full list reference, restored when rb_all is checked after a date
     * filter.
     */
    private List<Transaction> allDatas = new ArrayList<Transaction>();
    private ListPopupWindow popupWindow;
    private RadioGroup rgContainer;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fund_transaction);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_fund_transaction));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18.0f);
    }

    /**
     * Buckets rows by the label ActivityUtils.formatDateZh gives their creation time and skips
     * null rows; returns null rather than an empty map for a null or empty list.
     */
    private HashMap<String, List<Transaction>> parseChild(List<Transaction> dataList) {
        if (dataList != null && dataList.size() > 0) {
            HashMap<String, List<Transaction>> result = new HashMap<String, List<Transaction>>();
            List<Transaction> item;
            for (Transaction tmp : dataList) {
                if (tmp != null) {
                    String time = ActivityUtils.formatDateZh(tmp.getCreatedTime());
                    item = result.get(time);
                    if (item == null) {
                        item = new ArrayList<Transaction>();
                        result.put(time, item);
                    }
                    item.add(tmp);
                }

            }
            return result;
        }
        return null;
    }

    /**
     * Uses the same labels as parseChild, each kept once in order of first appearance: rows dated
     * A, B, A give [A, B]. Returns null for a null or empty list.
     */
    private List<String> parseGroup(List<Transaction> dataList) {
        if (dataList != null && dataList.size() > 0) {
            List<String> result = new ArrayList<String>();
            String time;
            for (Transaction tmp : dataList) {
                if (tmp != null) {
                    time = ActivityUtils.formatDateZh(tmp.getCreatedTime());
                    if (!result.contains(time)) {
                        result.add(time);
                    }

                }

            }
            return result;
        }
        return null;
    }

    private void initView() {
        initActionBar();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llProgress = (RelativeLayout) findViewById(R.id.ll_progress);
        rgContainer = (RadioGroup) findViewById(R.id.rg_container);
        popupWindow = new ListPopupWindow(getApplicationContext());
        mTimeFilterAdapter = new TimeFilterAdapter(getApplicationContext(), timeList, android.R.layout.simple_list_item_1);
        popupWindow.setAdapter(mTimeFilterAdapter);
        popupWindow.setAnchorView(rgContainer);
        popupWindow.setListSelector(getResources().getDrawable(R.drawable.selector_my_item_bg));
        // Choosing a date swaps the adapter to that date's rows and checks the third radio button.
        // Through the checked-change listener, that turns pulling off so paging cannot mix with
        // the filtered list.
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(timeList.get(position));
                mAdapter.setData(timeMap.get(timeList.get(position)));
                RadioButton mRadioButton = (RadioButton) rgContainer.getChildAt(2);
                mRadioButton.setChecked(true);


            }
        });
        rgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_all) {
                    tvTitle.setVisibility(View.GONE);
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (allDatas != null) {
                        mAdapter.setData(allDatas);
                    }
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        // A click on the third button, even when it is already checked, asks mHandler to refresh
        // and show the date popup.
        rgContainer.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(1);
            }
        });
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        mAdapter = new FundTransactionAdapter(getApplicationContext(), R.layout.layout_fund_transaction_list_item);
        refreshListView.getRefreshableView().setAdapter(mAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        // Shows the refresh indicator for the first load; mHandler clears it with
        // onRefreshComplete.
        refreshListView.setRefreshing();
        loadData(0, false);
    }

    /**
     * PULL_FROM_START means the user pulled down from the top, which reloads from offset 0.
     */
    private boolean isUpToDown() {
        if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            return true;
        }
        return false;
    }

    private void loadData(int offset, boolean loadMore) {
        loading = true;
        this.loadMore = loadMore;
        // SyneroWealthApp.getUserInfo() must be non-null when this screen loads; both the id and
        // the offset travel as strings.
        new GetTransactionListTask().execute(String.valueOf(SyneroWealthApp.getUserInfo().getId()), String.valueOf(offset));
    }

    /**
     * Message 0 carries a page of results and message 1 opens the date popup; it runs on the main
     * thread, so it can touch views that the task cannot.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    llProgress.setVisibility(View.GONE);
                    ApiListResponse<Transaction> result = (ApiListResponse<Transaction>) msg.obj;
                    if (result != null) {
                        if ("200".equalsIgnoreCase(result.getStatus())) {
                            List<Transaction> mData = result.getResult();
                            if (loadMore) {
                                // An empty page leaves the list and offset untouched, so the next
                                // bottom pull asks for the same offset again.
                                if (mData.size() > 0) {
                                    mAdapter.addData(mData);
                                    offset += (DEFAULT_LIMIT + 1);
                                }
                                loadMore = false;
                            } else {
                                if (mData.size() > 0) {
                                    mAdapter.setData(mData);
                                    offset = DEFAULT_LIMIT + 1;
                                }
                            }
                        } else if ("500".equalsIgnoreCase(result.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), result.getMessage());
                        }
                        // Regrouping uses the adapter's whole list, not just the new page, so
                        // dates from earlier pages stay in the popup; an empty list leaves the old
                        // groups in place.
                        allDatas = mAdapter.getData();
                        if (allDatas != null && allDatas.size() > 0) {
                            if (timeList != null) timeList.clear();
                            if (timeMap != null) timeMap.clear();
                            timeList = parseGroup(allDatas);
                            timeMap = parseChild(allDatas);
                        }

                    }
                    // Cleared even for a null or failed response, so the next pull can start a new
                    // load.
                    loading = false;
                    refreshListView.onRefreshComplete();
                    break;
                case 1:
                    if (popupWindow != null) {
                        // timeList is a new object after each load, so the popup adapter is handed
                        // the current list before it is shown.
                        mTimeFilterAdapter.setData(timeList);
                        popupWindow.setAdapter(mTimeFilterAdapter);
                        popupWindow.show();
                        popupWindow.getListView().setDivider(getResources().getDrawable(R.drawable.ic_horizontal_line));
                        popupWindow.getListView().invalidate();
                    }
                    break;
            }

        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!loading) {
            if (isUpToDown()) {
                loadData(0, false);
            } else {
                loadData(offset, true);
            }
        }
    }

    /**
     * Runs the fetch off the main thread with the user id and offset as params and a fixed limit
     * of DEFAULT_LIMIT, then hands the response, possibly null, to mHandler as message 0.
     */
    class GetTransactionListTask extends AsyncTask<String, Void, ApiListResponse<Transaction>> {


        @Override
        protected ApiListResponse<Transaction> doInBackground(String... params) {
            AccountService accountService = new AccountService();
            ApiListResponse<Transaction> result = accountService.getTransactionsByUserId(
                    params[0],
                    params[1],
                    String.valueOf(DEFAULT_LIMIT));
            Message msg = new Message();
            msg.obj = result;
            msg.what = 0;
            mHandler.sendMessage(msg);
            return result;
        }
    }
}
