/*
 * Shows the signed-in user's transaction history in a pull-to-refresh list. The first load and
 * every pull both go through loadData. loadData runs GetTransactionsTask off the main thread only
 * when SyneroWealthApp holds a user with a positive id. The task hands its response to
 * updateHandler, which fills the adapter on the main thread and always ends the refresh animation.
 */
package com.synero.wealth.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.TransactionAdapter;
import com.synero.wealth.model.StockTransactionInfo;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

public class HistoryTradeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;

    private TransactionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history_trade);
        initView();
    }

    private void initView() {
        initActionBar();
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Only a pull down from the top of the list starts a refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        mAdapter = new TransactionAdapter(getApplicationContext(), R.layout.layout_transaction_list_item);
        refreshListView.getRefreshableView().setAdapter(mAdapter);

        // Shows the refresh indicator for the first load, which loadData starts right after.
        refreshListView.setRefreshing();

        loadData();
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_history_trade));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    /**
     * With no user, or with an id of 0 or below, no request is made. The indicator is stopped at
     * once so it does not keep spinning.
     */
    private void loadData() {
        if (SyneroWealthApp.userInfo != null && SyneroWealthApp.userInfo.getId() > 0) {
            new GetTransactionsTask().execute();
        } else {
            refreshListView.onRefreshComplete();
        }
    }

    private final int UPDATE_INFO = 100;
    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper.
     * The background task can therefore reach the list and the pull-to-refresh view through it.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    @SuppressWarnings("unchecked")
                    ApiListResponse<StockTransactionInfo> result = (ApiListResponse<StockTransactionInfo>) msg.obj;
                    // Status "200" hands the rows to the adapter and "500" shows the server's
                    // message. A null response or any other status changes nothing. In every case
                    // the refresh is ended below.
                    if (result != null) {
                        if ("200".equalsIgnoreCase(result.getStatus())) {
                            HistoryTradeActivity.this.initListView(result.getResult());
                        } else if ("500".equalsIgnoreCase(result.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), result.getMessage());
                        }
                    }
                    refreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    class GetTransactionsTask extends AsyncTask<Void, Void, ApiListResponse<StockTransactionInfo>> {

        @Override
        protected ApiListResponse<StockTransactionInfo> doInBackground(Void... params) {
            // Runs on a worker thread. It posts the response, even a null one, to updateHandler,
            // which does all the UI work.
            ApiListResponse<StockTransactionInfo> result = new SimulateStockService().getTransaction("0", "100");

            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = result;
            updateHandler.sendMessage(msg);

            return result;
        }
    }

    /**
     * A null or empty list leaves the adapter's current rows in place, so a refresh that returns
     * nothing keeps showing the earlier data.
     */
    private void initListView(List<StockTransactionInfo> mData) {
        if (mData != null && mData.size() != 0) {
            mAdapter.setData(mData);
        }
    }
}
