/*
 * Shows a paged list of asks for one category in a pull-to-refresh list. loadData starts
 * GetAskListTask with the category id and an offset; the task posts the response to mHandler,
 * which replaces or appends the adapter data depending on loadMore and advances offset. Pulling
 * from the top reloads from offset 0, and pulling from the bottom loads the next page. The loading
 * flag drops pulls made while a request is in flight.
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

import com.synero.wealth.R;
import com.synero.wealth.adapter.AskListAdapter;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.List;

public class AskListFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    private Activity mActivity;
    private PullToRefreshListView refreshListView;
    private AskListAdapter askListAdapter;
    /**
     * Set by loadData and cleared when the handler processes the reply.
     */
    private boolean loading;
    private boolean loadMore;
    private int categoryId=0;
    /**
     * Next offset used for load-more; it changes only after a non-empty "200" response.
     */
    private int offset = 0;
    private final int DEFAULT_LIMIT=10;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ask_list, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.lv_ask);

        askListAdapter = new AskListAdapter(mActivity,
                R.layout.layout_ask_list_item);
        refreshListView.getRefreshableView().setAdapter(askListAdapter);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        // Shows the refresh indicator and starts the first load at offset 0, replacing any data.
        refreshListView.setRefreshing();
        loadData(0, false);
    }
    
    public AskListFragment() {
    	super();
    }
    
    /**
     * categoryId filters every request; the no-argument constructor leaves it 0.
     */
    public AskListFragment(int categoryId) {
    	super();
    	this.categoryId = categoryId;
    	this.offset=0;
	}
    
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ApiListResponse<AskItemInfo> result = (ApiListResponse<AskItemInfo>) msg.obj;
                    if (result != null) {
                        // Data changes only on status "200" with a non-empty result. A "500" shows
                        // the server's message, and any other outcome changes nothing.
                        if ("200".equalsIgnoreCase(result.getStatus())
                                && result.getResult() != null) {
                            List<AskItemInfo> mData = result.getResult();
                            if (result.getResult().size() > 0) {
                                if (loadMore) {
                                    askListAdapter.addData(mData);
                                    // The offset advances by DEFAULT_LIMIT + 1 = 11 per page,
                                    // whatever the row count. Example: a reload sets 11, and a
                                    // successful load-more then requests offset 11 and sets 22.
                                    offset += DEFAULT_LIMIT + 1;
                                } else {
                                    askListAdapter.setData(mData);
                                    offset = DEFAULT_LIMIT + 1;
                                }
                            }
                        } else if ("500".equalsIgnoreCase(result.getStatus())) {
                            ToastUtils.showShort(mActivity,
                                    result.getMessage());
                        }
                    }
                    // Cleared for every reply, including failed or empty ones, so later pulls are
                    // not blocked.
                    loading = false;
                    refreshListView.onRefreshComplete();
                    break;
            }

        }
    };

    /**
     * params[0] is the category id and params[1] the offset, both strings; the limit is always
     * DEFAULT_LIMIT.
     */
    class GetAskListTask extends
            AsyncTask<String, Void, ApiListResponse<AskItemInfo>> {
        @Override
        protected ApiListResponse<AskItemInfo> doInBackground(String... params) {
            AskService askService = new AskService();
            ApiListResponse<AskItemInfo> response = askService
                    .getAskListByCategoryId(params[0], false, params[1],
                            String.valueOf(DEFAULT_LIMIT));

            Message msg = new Message();
            msg.obj = response;
            msg.what = 0;
            mHandler.sendMessage(msg);
            return response;
        }
    }

    /**
     * True when the current pull started from the top of the list.
     */
    private boolean isUpToDown() {
        return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /**
     * The offset parameter shadows the field, which this method leaves unchanged.
     */
    private void loadData(int offset, boolean loadMore) {
        loading = true;
        this.loadMore = loadMore;
        new GetAskListTask().execute(String.valueOf(categoryId), String.valueOf(offset));
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull made while loading is ignored; its indicator closes when the running request's
        // reply arrives.
        if (!loading) {
            if (isUpToDown()) {
                loadData(0, false);
            } else {
                loadData(offset, true);
            }
        }
    }


}
