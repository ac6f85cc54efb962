/*
 * Shows the simulated trading account: a header of asset and yield figures above a pull-to-refresh
 * list of held positions. loadData runs from initView, refreshData or a pull. When a user with a
 * non-zero id is set, it starts two AsyncTasks: one fetches account info and then positions, the
 * other syncs stock base info into the local database. The background threads post results to
 * updateHandler, which fills the header and list, shows error toasts and ends the refresh spinner.
 * The header turns green on a negative day profit and orange otherwise, and reports its colour
 * upward. setCallBack and setOnStatusChangeCallBack must be called before the view is created.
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
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.SaleActivity;
import com.synero.wealth.adapter.SimulateStockPositionAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.HomeNavigationCallBack;
import com.synero.wealth.impl.OnStatusChangeCallBack;
import com.synero.wealth.impl.StockPositionCallBack;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.model.StockBaseInfo;
import com.synero.wealth.service.SimulateStockService;
import com.lidroid.xutils.exception.DbException;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 模拟账户页面
 */
@SuppressLint("InflateParams")
public class MyAccountFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Taken in onCreate; the handler checks it before touching views, because results can arrive
     * after the activity starts finishing.
     */
    private Activity mActivity;

    /**
     * 界面框架
     */
    private PullToRefreshListView refreshListView;

    /**
     * 页面导航回调事件
     */
    private HomeNavigationCallBack mHomeCallBack;

    /**
     * 页面导航状态改变回调
     */
    private OnStatusChangeCallBack mStausCallBack;

    /**
     * HeaderView
     */
    private View headerView;

    /**
     * 总资产
     */
    private TextView tvTotalAsset;

    /**
     * 可用资金
     */
    private TextView tvAvailableFunds;

    /**
     * 股票市值
     */
    private TextView tvStockValue;

    /**
     * 总收益率
     */
    private TextView tvOverallYield;

    /**
     * 今日收益率
     */
    private TextView tvTodayYield;

    /**
     * 今日收益
     */
    private TextView tvTodayEarnings;

    /**
     * The header colour last chosen; it starts orange and is read by the parent through
     * getHeaderColorId.
     */
    private int colorId = R.color.orange;

    /**
     * What codes for updateHandler: the four values 1 to 4 each have one case there.
     */
    private final int UPDATE_SIMULATE_STOCK_INFO = 1;

    private final int UPDATE_SIMULATE_STOCK_POSITION = 2;

    private final int UPDATE_SIMULATE_ERROR = 3;

    private final int UPDATE_STOP_PROGRESS = 4;

    /**
     * Sent as updateTime in place of a stored date while the isFirst preference is true.
     */
    private final String DEFULT_DATE = "1111-11-11";


    /**
     * ListView加载数据
     */
    private SimulateStockPositionAdapter mStockInfoAdapter;

    /**
     * Last account info from a 200 response; it stays null until one arrives and is handed to the
     * buying page by the parent.
     */
    private SimulateStockInfo stockInfo;

    /**
     * 页面导航回调事件
     *
     * @param mHomeCallBack
     */
    public void setCallBack(HomeNavigationCallBack mHomeCallBack) {
        this.mHomeCallBack = mHomeCallBack;
    }

    /**
     * 页面导航状态改变回调
     *
     * @param mStausCallBack
     */
    public void setOnStatusChangeCallBack(OnStatusChangeCallBack mStausCallBack) {
        this.mStausCallBack = mStausCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_list, null);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void initView() {
        // Refresh is allowed only by pulling down from the top of the list.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        initHeaderView();
        // The header is added in initHeaderView before the adapter is set; older ListView versions
        // reject addHeaderView after setAdapter.
        mStockInfoAdapter = new SimulateStockPositionAdapter(mActivity, R.layout.layout_my_account_list_item);
        mStockInfoAdapter.setCallBack(new StockPositionCallBack() {

            // A sale tap and an item tap both open SaleActivity with the position under the key
            // "currentPosition".
            @Override
            public void onClickSale(SimulateStockPosition item) {
                // 进行卖出操作
                Bundle extras = new Bundle();
                extras.putSerializable("currentPosition", item);
                ActivityUtils.openPage(mActivity, extras, SaleActivity.class);
            }

            @Override
            public void onClickItem(SimulateStockPosition item) {
                Bundle extras = new Bundle();
                extras.putSerializable("currentPosition", item);
                ActivityUtils.openPage(mActivity, extras, SaleActivity.class);
            }
        });
        refreshListView.getRefreshableView().setAdapter(mStockInfoAdapter);
        // Shows the spinner at once; closeProgress or loadData's no-user branch stops it.
        refreshListView.setRefreshing();

        refreshData();
    }

    /**
     * 刷新页面
     */
    public void refreshData() {
        loadData();
    }

    /**
     * 初始化持股相关数据
     */
    private void initStockPositionView(List<SimulateStockPosition> mData) {
        // Null or empty input becomes a new empty list, so the adapter never receives null.
        List<SimulateStockPosition> list = null;
        if (mData == null || mData.size() == 0) {
            list = new ArrayList<SimulateStockPosition>();
        } else {
            list = mData;
        }
        mStockInfoAdapter.setData(list);
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_account_header, null);
        headerView.findViewById(R.id.rl_yield).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        tvTotalAsset = (TextView) headerView.findViewById(R.id.tv_total_accets);
        tvAvailableFunds = (TextView) headerView.findViewById(R.id.tv_available_funds);
        tvStockValue = (TextView) headerView.findViewById(R.id.tv_stock_value);
        tvOverallYield = (TextView) headerView.findViewById(R.id.tv_overall_yield);
        tvTodayYield = (TextView) headerView.findViewById(R.id.tv_today_yield);
        tvTodayEarnings = (TextView) headerView.findViewById(R.id.tv_today_earnings);
        refreshListView.getRefreshableView().addHeaderView(headerView);
        // Reports the current colour, orange on first creation, to the parent before any data
        // arrives.
        if (mStausCallBack != null) {
            mStausCallBack.onChangeColor(colorId);
        }
    }

    public int getHeaderColorId() {
        return colorId;
    }

    private void initHeaderViewData(SimulateStockInfo stockInfo) {
        // Skips all view work when the activity is gone or finishing, or when no info was given.
        if (mActivity != null && !mActivity.isFinishing() && stockInfo != null) {
            tvTotalAsset.setText(ActivityUtils.formatMoney(mActivity, stockInfo.getTotalAsset()));
            tvAvailableFunds.setText(ActivityUtils.formatMoney(mActivity, stockInfo.getAvailablelAsset()));
            tvStockValue.setText(ActivityUtils.formatMoney(mActivity, stockInfo.getStockValue()));
            // Rates are stored as fractions; for example 0.0523 becomes 5.23 before formatRate.
            tvOverallYield.setText(ActivityUtils.formatRate(stockInfo.getTotalProfitRate() * 100));
            tvTodayYield.setText(ActivityUtils.formatRate(stockInfo.getDayProfitRate() * 100));
            double dayProfit = stockInfo.getDayProfit();
            // Day profit is shown as the raw double, unlike the money fields above.
            tvTodayEarnings.setText(String.valueOf(dayProfit));
            if (headerView != null) {
                // For example, a day profit of -12.5 gives green, while 0 or any positive value
                // gives orange.
                colorId = (dayProfit < 0) ? R.color.green : R.color.orange;
            }

            if (mStausCallBack != null) {
                mStausCallBack.onChangeColor(colorId);
            }
            headerView.setBackgroundColor(mActivity.getResources().getColor(colorId));
            refreshListView.getRefreshableView().invalidate();

            if (mStockInfoAdapter != null) {
                mStockInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    public SimulateStockInfo getSimulateStockInfo() {
        return stockInfo;
    }

    private void closeProgress() {
        refreshListView.onRefreshComplete();
    }

    /**
     * Created with the no-argument constructor while the fragment is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler updateHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_SIMULATE_STOCK_INFO:
                    SimulateStockInfo result = (SimulateStockInfo) msg.obj;
                    if (result != null) {
                        // The info is kept even when the activity is finishing, so
                        // getSimulateStockInfo still returns it; only the callbacks and views are
                        // skipped.
                        stockInfo = result;
                        if (mActivity != null && mActivity.isFinishing()) {
                            return;
                        }
                        if (mHomeCallBack != null) {
                            mHomeCallBack.onRefreshSimulateStock(stockInfo);
                        }
                        initHeaderViewData(result);
                    }
                    break;

                case UPDATE_SIMULATE_STOCK_POSITION:
                    // The position, error and stop cases end the spinner; the info case does not.
                    closeProgress();
                    List<SimulateStockPosition> resultList = (List<SimulateStockPosition>) msg.obj;
                    // Fills the list when the activity is null or not finishing.
                    if (resultList != null && (mActivity == null || mActivity != null && !mActivity.isFinishing())) {
                        initStockPositionView(resultList);
                    }
                    break;

                case UPDATE_SIMULATE_ERROR:
                    closeProgress();
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(mActivity, message);
                    }
                    break;

                case UPDATE_STOP_PROGRESS:
                    closeProgress();
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    private void loadData() {
        // With no user or a user id of 0, nothing is requested and only the spinner is stopped.
        if (SyneroWealthApp.userInfo != null && SyneroWealthApp.userInfo.getId() != 0) {
            new GetMyAccountInfo().execute();

            // The two tasks post on their own; the spinner ends at whichever closing message
            // arrives first.
            new GetStockBaseInfo().execute();
        } else {
            refreshListView.onRefreshComplete();
        }

    }

    /**
     * 获得个人账户相关信息
     */
    class GetMyAccountInfo extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Positions are requested after the account info whatever the info status was; info is
            // posted only on a "200" status.
            SimulateStockService aService = new SimulateStockService();
            //获得个人账户信息
            ApiResponse<SimulateStockInfo> apiResponse = aService.getSimulateStockInfo();
            if (apiResponse != null && "200".equalsIgnoreCase(apiResponse.getStatus())) {
                SimulateStockInfo stockInfo = apiResponse.getResult();
                Message msg = new Message();
                msg.what = UPDATE_SIMULATE_STOCK_INFO;
                msg.obj = stockInfo;
                updateHandler.sendMessage(msg);
            }
            //获得持仓股票
            ApiListResponse<SimulateStockPosition> listResponse = aService.getSimulateStockPosition();
            // A status other than "200" or "500" posts nothing from this task; GetStockBaseInfo's
            // stop message still ends the spinner.
            if (listResponse != null) {
                if ("200".equalsIgnoreCase(listResponse.getStatus())) {
                    List<SimulateStockPosition> stockPostions = listResponse.getResult();
                    Message msg = new Message();
                    msg.what = UPDATE_SIMULATE_STOCK_POSITION;
                    msg.obj = stockPostions;
                    updateHandler.sendMessage(msg);
                } else if ("500".equalsIgnoreCase(listResponse.getStatus())) {
                    Message msg = new Message();
                    msg.what = UPDATE_SIMULATE_ERROR;
                    msg.obj = listResponse.getMessage();
                    updateHandler.sendMessage(msg);
                }
            } else {
                // A null position response only stops the spinner.
                updateHandler.sendEmptyMessage(UPDATE_STOP_PROGRESS);
            }
            return null;
        }
    }

    /**
     * 获得股票相关信息
     */
    class GetStockBaseInfo extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            SimulateStockService aService = new SimulateStockService();
            // Defaults to true, so a fresh install asks with DEFULT_DATE and later runs ask with
            // the date of the last list kept, today's formatted date when none is stored.
            boolean isFirst = SyneroWealthApp.mSharedPreferences.getBoolean("isFirst", true);
            String updateTime;
            if (isFirst) {
                updateTime = DEFULT_DATE;
            } else {
                // The stored updateTime is read only after the flag has been cleared.
                updateTime = SyneroWealthApp.mSharedPreferences.getString("updateTime", ActivityUtils.formatDate(new Date()));
            }
            ApiListResponse<StockBaseInfo> sApiListResponse = aService.getStockBaseInfo(updateTime);
            if (sApiListResponse != null && "200".equalsIgnoreCase(sApiListResponse.getStatus())) {
                List<StockBaseInfo> stockBaseInfos = sApiListResponse.getResult();
                // Cleared on any 200 response, even one with an empty list; the next request asks
                // for what changed from today on.
                SyneroWealthApp.mSharedPreferences.edit().putBoolean("isFirst", false)
                        .putString("updateTime", ActivityUtils.formatDate(new Date())).apply();
                // An empty or null list skips the database write but keeps the new date.
                if (stockBaseInfos != null && stockBaseInfos.size() > 0) {
                    try {
                        SyneroWealthApp.dbUtils.saveAll(stockBaseInfos);
                    } catch (DbException e) {
                        e.printStackTrace();
                        // A save failure sets the flag again, so the next request asks for the
                        // whole list.
                        SyneroWealthApp.mSharedPreferences.edit().putBoolean("isFirst", true).apply();
                    }
                }
            }
            // Sent whatever the response or save result was.
            updateHandler.sendEmptyMessage(UPDATE_STOP_PROGRESS);
            return null;
        }
    }
}
