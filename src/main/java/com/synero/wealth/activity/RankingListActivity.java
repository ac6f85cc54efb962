/*
 * Shows a paged list of simulated-trading rankings that can be pulled from the top to reload and
 * from the bottom to load more. The intent's "type" extra picks the ranking kind, which sets the
 * action bar title, the label given to the adapter and the numeric period used for date lookups. A
 * date picker opened from the action bar returns a begin and end time that later requests use.
 * Each fetch runs in GetSimulateRankingTask, which posts its response to updateHandler; the
 * handler then replaces or appends adapter rows, moves offset and clears loading.
 */
package com.synero.wealth.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.Constants;
import com.synero.wealth.R;
import com.synero.wealth.adapter.RankingListAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.DateListItem;
import com.synero.wealth.model.SimulateRanking;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

public class RankingListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    private RankingListAdapter mAdapter;
    private PullToRefreshListView refreshListView;
    private RelativeLayout rlProgress;
    private String title;
    /**
     * Holds the intent's ranking key until initActionBar swaps it for a yield label; the adapter
     * is built after that swap, so it receives the label, or the raw key if no branch matched.
     */
    private String typeName = "";
    /**
     * Set by loadData and read by updateHandler to choose between appending and replacing; cleared
     * after a successful append.
     */
    private boolean loadMore;
    private boolean loading;
    // 下一页数据的起始位置
    private int offset = 0;
    /**
     * 请求类型 0：今日；1：周；2：月
     */
    private int type = -1;
    /**
     * Request code for the date-list page whose result arrives in onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Page size sent with each request and the step by which offset advances.
     */
    private final int DEFAULT_LIMIT = 10;
    private final int UPDATE_INFO = 100;

    /**
     * Both stay empty until a date range is picked; once either is non-empty, doInBackground
     * queries with them directly and skips the date-list lookup.
     */
    private String beginTime = "";
    private String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        initView();
    }

    private void initView() {
        // Without extras typeName stays empty; the RANKING_TYPE[0] default applies only when
        // extras exist but lack "type".
        if (getIntent().getExtras() != null) {
            typeName = getIntent().getExtras().getString("type", Constants.RANKING_TYPE[0]);
        }
        initActionBar();
        rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
        refreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables the top pull (reload) and the bottom pull (load more); onRefresh tells them
        // apart through isUpToDown.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        mAdapter = new RankingListAdapter(getApplicationContext(),
                R.layout.layout_ranking_list_item, typeName);
        refreshListView.getRefreshableView().setAdapter(mAdapter);
        // Shows the refresh indicator for the first load started below; updateHandler hides it
        // through onRefreshComplete.
        refreshListView.setRefreshing();
        TextView tv = new TextView(getApplicationContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.gray_line));
        tv.setText(getString(R.string.no_data));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        refreshListView.setEmptyView(tv);
        loadData(0, false);
    }

    /**
     * True when the current gesture started at the top of the list, meaning a full reload rather
     * than a next page.
     */
    private boolean isUpToDown() {
        return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /**
     * offset is sent as the start row, not a page index. The parameter order (start, limit,
     * beginTime, endTime) must match the indexes read in doInBackground. loading stays true until
     * updateHandler clears it, so pulls in between are ignored.
     */
    private void loadData(int offset, boolean loadMore) {
        loading = true;
        this.loadMore = loadMore;
        new GetSimulateRankingTask().execute(String.valueOf(offset),
                String.valueOf(DEFAULT_LIMIT), beginTime, endTime);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull during an in-flight request starts nothing; its indicator is cleared when that
        // request's handler calls onRefreshComplete.
        if (!loading) {
            if (isUpToDown()) {
                loadData(0, false);
            } else {
                // For example, after the first page offset is 10, so pulling up asks for rows
                // starting at 10.
                loadData(offset, true);
            }
        }
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        // Index 0 is the total ranking: type stays -1 and the date button is hidden. Indexes 1 to
        // 3 set type to 0, 1 and 2.
        if (Constants.RANKING_TYPE[0].equalsIgnoreCase(typeName)) {
            title = getString(R.string.label_total_ranking);
            typeName = getString(R.string.label_overall_yield);
            setActionBarRightImageBtnVisible(false);
        } else if (Constants.RANKING_TYPE[1].equalsIgnoreCase(typeName)) {
            title = getString(R.string.label_day_ranking);
            typeName = getString(R.string.label_per_day_yield);
            type = 0;
            setActionBarRightImageBtnVisible(true);
        } else if (Constants.RANKING_TYPE[2].equalsIgnoreCase(typeName)) {
            title = getString(R.string.label_week_ranking);
            typeName = getString(R.string.label_per_week_yield);
            type = 1;
            setActionBarRightImageBtnVisible(true);
        } else if (Constants.RANKING_TYPE[3].equalsIgnoreCase(typeName)) {
            title = getString(R.string.label_month_ranking);
            typeName = getString(R.string.label_per_month_yield);
            type = 2;
            setActionBarRightImageBtnVisible(true);
        }
        setActionBarTitle(title);
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        setActionBarRightImageBtn(R.drawable.ic_more);
        setOnRightImgBtnClickListener(new OnRightImgBtnClickListener() {
            @Override
            public void onRightImgBtnClick(View v) {
                Bundle extras = new Bundle();
                // The current period code goes to the date list so it can offer ranges of that
                // kind.
                extras.putInt("type", type);
                ActivityUtils.openPageForResult(RankingListActivity.this, DateListActivity.class, extras, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, keeps the current date range.
        if (RESULT_OK == resultCode && data != null) {
            beginTime = data.getStringExtra("beginTime");
            endTime = data.getStringExtra("endTime");
            // Offset returns to 0 and the task starts without loadData, so loading is not set and
            // loadMore keeps its current value.
            refreshListView.setRefreshing();
            offset = 0;
            // A total ranking (type -1) makes no request here, since its action bar button is
            // hidden.
            if (type >= 0) {
                new GetSimulateRankingTask().execute(String.valueOf(offset), String.valueOf(DEFAULT_LIMIT), beginTime, endTime);
            }
        }
        Log.i("tes", "onActivityResult");
    }

    /**
     * Receives start, limit, beginTime and endTime, chooses one of three request paths, and hands
     * the response to updateHandler rather than to onPostExecute.
     */
    class GetSimulateRankingTask extends AsyncTask<String, Void, ApiListResponse<SimulateRanking>> {

        @Override
        protected ApiListResponse<SimulateRanking> doInBackground(String... params) {
            ApiListResponse<SimulateRanking> apiListResponse = null;
            // A picked range, with either bound set, is used as is.
            if (!TextUtils.isEmpty(params[2]) || !TextUtils.isEmpty(params[3])) {
                apiListResponse = new SimulateStockService().getSimulateRanking(params[0], params[1], params[2], params[3]);
            } else {
                // With no picked range but a period type, the latest range is taken from the first
                // entry of the date list's first page. For example, a week ranking calls
                // getSimulateDateList("1", "0", "10"). An empty list leaves the response null.
                if (type > -1) {
                    ApiListResponse<DateListItem> dateListResponse = new SimulateStockService().getSimulateDateList(String.valueOf(type), "0", params[1]);
                    if (dateListResponse != null && dateListResponse.getResult() != null && dateListResponse.getResult().size() > 0) {
                        DateListItem dateItem = dateListResponse.getResult().get(0);
                        apiListResponse = new SimulateStockService().getSimulateRanking(params[0], params[1], dateItem.getBeginTime(), dateItem.getEndTime());
                    }
                } else {
                    // The total ranking has no period, so both times are sent as null.
                    apiListResponse = new SimulateStockService().getSimulateRanking(params[0], params[1], null, null);
                }
            }
            // updateHandler was created on the main thread while the activity was built, so
            // handleMessage runs there, not on this background thread.
            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = apiListResponse;
            updateHandler.sendMessage(msg);
            return apiListResponse;
        }
    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO: {
                    ApiListResponse<SimulateRanking> response = (ApiListResponse<SimulateRanking>) msg.obj;
                    // A null response skips the list update but still hides the progress view and
                    // clears loading below.
                    if (response != null) {
                        if ("200".equalsIgnoreCase(response.getStatus())) {
                            List<SimulateRanking> data = response.getResult();
                            if (loadMore) {
                                // For example, with offset 10 a page of 7 rows is appended and
                                // offset becomes 20. An empty page leaves offset unchanged, so the
                                // next pull asks for the same rows.
                                if (data.size() > 0) {
                                    mAdapter.addData(data);
                                    // Runs after every change to the adapter's rows, whether
                                    // appended or replaced.
                                    mAdapter.calculateRanking();
                                    offset += DEFAULT_LIMIT;
                                }
                                loadMore = false;
                            } else {
                                // A fresh load replaces all rows and sets offset to one page, so
                                // the next load-more starts at row 10.
                                mAdapter.setData(data);
                                mAdapter.calculateRanking();
                                offset = DEFAULT_LIMIT;
                            }
                        } else if ("500".equalsIgnoreCase(response.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), response.getMessage());
                        }
                    }
                    // Runs for every UPDATE_INFO message, including failures and unhandled
                    // statuses, so the list can be pulled again.
                    rlProgress.setVisibility(View.GONE);
                    loading = false;
                    refreshListView.onRefreshComplete();
                }
                break;
            }
        }
    };
}
