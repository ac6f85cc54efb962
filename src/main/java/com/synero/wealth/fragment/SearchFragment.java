/*
 * Lists the simulated-trading positions of the logged-in user and opens a position's detail, the
 * trade history or the open orders. A load starts from onResume or from a pull from the top, and
 * the loading flag guards it. GetStockPositionTask fetches the account summary and then the
 * positions on a background thread, posting each result to updateHandler. The handler stores the
 * total asset from the first message, fills the adapter from the second, then clears loading and
 * ends the refresh. If the summary fails, totalAsset keeps its previous value, which is 0 before
 * any success.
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
import android.view.ViewGroup;
import android.widget.ListView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.CurrentPositionActivity;
import com.synero.wealth.activity.HistoryTradeActivity;
import com.synero.wealth.activity.OpenDelegateActivity;
import com.synero.wealth.adapter.SimulateStockPositionAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.StockPositionCallBack;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟炒股查询页面: the current positions, each opening its detail, and the entries to the trade
 * history and the open orders.
 */
public class SearchFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener {

    /**
     * Taken in onCreate and used for every page opening and toast.
     */
    private Activity mActivity;

    /**
     * Its refresh indicator is closed by the handler after a load, or at once by loadData when
     * nobody is logged in.
     */
    private PullToRefreshListView refreshListView;

    private SimulateStockPositionAdapter mStockInfoAdapter;

    /**
     * Total asset of the account, handed to the position detail for the position's share.
     */
    private double totalAsset = 0;

    /**
     * Set by loadData just before the task starts and cleared only by the positions message.
     * onResume and onRefresh both check it, so two loads never overlap.
     */
    private boolean loading;

    /**
     * The obj of this message is the SimulateStockInfo itself, already unwrapped from its
     * response.
     */
    private final int UPDATE_SIMULATE_STOCK_INFO = 1;

    /**
     * The obj of this message is the whole ApiListResponse and may be null.
     */
    private final int UPDATE_SIMULATE_STOCK_POSITION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied; the fragment
        // manager attaches the view.
        View rootView = inflater.inflate(R.layout.fragment_search, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.tv_history_trade).setOnClickListener(this);
        rootView.findViewById(R.id.tv_open_delegate).setOnClickListener(this);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        mStockInfoAdapter = new SimulateStockPositionAdapter(mActivity, R.layout.layout_my_account_list_item);
        mStockInfoAdapter.setCallBack(new StockPositionCallBack() {

            @Override
            public void onClickSale(SimulateStockPosition item) {
            }

            // Passes the tapped position and the last known total asset. The value is 0 if no
            // summary has arrived yet.
            @Override
            public void onClickItem(SimulateStockPosition item) {
                Bundle extras = new Bundle();
                extras.putSerializable("currentPosition", item);
                extras.putDouble("totalAsset", totalAsset);
                ActivityUtils.openPage(mActivity, extras, CurrentPositionActivity.class);
            }
        });
        refreshListView.getRefreshableView().setAdapter(mStockInfoAdapter);
        // Only a pull from the top is enabled, because the positions come in one request with no
        // paging.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        // Shows the refresh indicator until the handler or loadData calls onRefreshComplete.
        refreshListView.setRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Positions change with every trade, so they are reloaded whenever the page comes back.
        if (!loading) {
            loadData();
        }
    }

    /**
     * The two entry rows open their pages without a login check; only loading the list needs a
     * logged-in user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_trade:
                ActivityUtils.openPage(mActivity, HistoryTradeActivity.class);
                break;
            case R.id.tv_open_delegate:
                ActivityUtils.openPage(mActivity, OpenDelegateActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!loading) {
            loadData();
        }
    }

    /**
     * Loads only for a user id above 0. Otherwise the indicator is closed at once, loading stays
     * false and the old rows remain.
     */
    private void loadData() {
        if (SyneroWealthApp.userInfo != null && SyneroWealthApp.userInfo.getId() > 0) {
            loading = true;
            new GetStockPositionTask().execute();
        } else {
            refreshListView.onRefreshComplete();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SIMULATE_STOCK_INFO:
                    // This message is posted only for a 200 response with a result, so the cast
                    // never meets null here.
                    totalAsset = ((SimulateStockInfo) msg.obj).getTotalAsset();
                    break;

                case UPDATE_SIMULATE_STOCK_POSITION:
                    ApiListResponse<SimulateStockPosition> response = (ApiListResponse<SimulateStockPosition>) msg.obj;
                    if (response != null) {
                        // A 200 without a result shows an empty list rather than the old rows. A
                        // 500 shows the server's message and keeps the rows. Any other status, or
                        // a null response, leaves the screen as it was.
                        if ("200".equalsIgnoreCase(response.getStatus())) {
                            List<SimulateStockPosition> mData = response.getResult();
                            mStockInfoAdapter.setData(mData != null ? mData : new ArrayList<SimulateStockPosition>());
                        } else if ("500".equalsIgnoreCase(response.getStatus())) {
                            ToastUtils.showShort(mActivity, response.getMessage());
                        }
                    }
                    // Reached for a null or failed response too, so an error does not block the
                    // next load.
                    loading = false;
                    refreshListView.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * 获得账户总资产和持仓股票
     */
    class GetStockPositionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // One service instance serves both calls, which run one after the other on this
            // background thread.
            SimulateStockService aService = new SimulateStockService();
            ApiResponse<SimulateStockInfo> apiResponse = aService.getSimulateStockInfo();
            if (apiResponse != null && "200".equalsIgnoreCase(apiResponse.getStatus())
                    && apiResponse.getResult() != null) {
                Message msg = new Message();
                msg.what = UPDATE_SIMULATE_STOCK_INFO;
                msg.obj = apiResponse.getResult();
                updateHandler.sendMessage(msg);
            }
            // The positions are requested and posted whether or not the summary succeeded, because
            // the positions message is the one that clears loading.
            Message msg = new Message();
            msg.what = UPDATE_SIMULATE_STOCK_POSITION;
            msg.obj = aService.getSimulateStockPosition();
            updateHandler.sendMessage(msg);
            return null;
        }
    }
}
