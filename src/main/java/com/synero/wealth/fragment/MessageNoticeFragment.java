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
import com.synero.wealth.adapter.MessageNoticeAdapter;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.MessageNotice;
import com.synero.wealth.service.AccountService;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;
import com.mobile.ui.view.PullToRefreshBase;
import com.mobile.ui.view.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;

/**
 * 系统通知消息: the user's read or unread notices, paged with pull-to-refresh at both ends. Tapping
 * an unread notice marks it read and takes it off this list.
 */
public class MessageNoticeFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Activity mActivity;
	// 下拉刷新控件
	private PullToRefreshListView refreshListView;
	private MessageNoticeAdapter noticeAdapter;
	// true = 已读消息, false = 未读消息
	private boolean isRead;
	// 是否正在加载
	private boolean loading;
	// 是否加载更多
	private boolean loadMore;
	// 偏移: the number of notices shown
	private int offset = 0;
	// 默认的记录数
	private final int DEFAULT_LIMIT = 10;

	private final int UPDATE_INFO = 100;
	private final int UPDATE_RESULT = 101;

	/**
	 * Empty constructor kept because the framework recreates fragments through it.
	 */
	public MessageNoticeFragment() {
		super();
	}

	public MessageNoticeFragment(boolean isRead) {
		super();
		this.isRead = isRead;
	}

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiListResponse<MessageNotice> response = (ApiListResponse<MessageNotice>) msg.obj;
				if (response != null) {
					if ("200".equalsIgnoreCase(response.getStatus())
							&& response.getResult() != null) {
						List<MessageNotice> data = response.getResult();
						if (loadMore) {
							noticeAdapter.addData(data);
							offset += data.size();
						} else {
							// A reload replaces the rows even with an empty page, so notices
							// read elsewhere disappear.
							noticeAdapter.setData(data);
							offset = data.size();
						}
					} else if ("500".equalsIgnoreCase(response.getStatus())) {
						ToastUtils.showShort(mActivity, response.getMessage());
					}
				}
				loading = false;
				refreshListView.onRefreshComplete();
				break;
			case UPDATE_RESULT:
				ApiResponse<MessageNotice> result = (ApiResponse<MessageNotice>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						// noticeId travels in arg1 because obj already carries the response.
						removeNotice(msg.arg1);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(mActivity, result.getMessage());
					}
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_notice, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		noticeAdapter = new MessageNoticeAdapter(mActivity,
				R.layout.layout_message_notice_item);
		noticeAdapter.setAskItemCallBack(new OnItemCallBack() {
			@Override
			public void onClickItem(Object obj) {
				// Only unread notices are marked; a read one stays where it is.
				if (!isRead && obj != null) {
					new MarkMessageReadTask().execute(((MessageNotice) obj).getId());
				}
			}

			@Override
			public void onClickClose(Object obj) {
			}
		});
		refreshListView.getRefreshableView().setAdapter(noticeAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!loading) {
			loadData(0, false);
		}
	}

	/**
	 * The pager shows both pages at once, so a page that comes into view reloads: notices just
	 * marked read on the other page then appear here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && refreshListView != null && !loading) {
			loadData(0, false);
		}
	}

	/**
	 * 标识上拉还是下拉
	 */
	private boolean isUpToDown() {
		return refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START;
	}

	private void loadData(int offset, boolean loadMore) {
		if (SyneroWealthApp.userInfo != null
				&& SyneroWealthApp.userInfo.getId() > 0) {
			loading = true;
			this.loadMore = loadMore;
			new GetMessageNoticeTask().execute(
					String.valueOf(SyneroWealthApp.userInfo.getId()),
					String.valueOf(offset));
		} else {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!loading) {
			if (isUpToDown()) {
				loadData(0, false);
			} else {
				loadData(offset, true);
			}
		}
	}

	/**
	 * Takes a notice that is now read off the unread list. The server's unread list shrinks by
	 * the same notice, so the next page starts one earlier.
	 */
	private void removeNotice(int noticeId) {
		List<MessageNotice> data = noticeAdapter.getData();
		if (data != null) {
			for (Iterator<MessageNotice> iterator = data.iterator(); iterator.hasNext();) {
				if (iterator.next().getId() == noticeId) {
					iterator.remove();
					offset--;
				}
			}
			noticeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取系统通知消息
	 */
	class GetMessageNoticeTask extends AsyncTask<String, Void, ApiListResponse<MessageNotice>> {

		@Override
		protected ApiListResponse<MessageNotice> doInBackground(String... params) {
			// 用户ID、是否已读、偏移、记录数
			ApiListResponse<MessageNotice> response = new AccountService().getMessageNoticesByUserId(
					params[0], String.valueOf(isRead), params[1], String.valueOf(DEFAULT_LIMIT));
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}

	/**
	 * 标记通知消息已读
	 */
	class MarkMessageReadTask extends AsyncTask<Integer, Void, ApiResponse<MessageNotice>> {

		@Override
		protected ApiResponse<MessageNotice> doInBackground(Integer... params) {
			int noticeId = params[0];
			ApiResponse<MessageNotice> response = new AccountService().markMessageRead(
					String.valueOf(SyneroWealthApp.userInfo.getId()), String.valueOf(noticeId));
			Message msg = new Message();
			msg.what = UPDATE_RESULT;
			msg.arg1 = noticeId;
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}
}
