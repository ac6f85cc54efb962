/*
 * Binds AskItemInfo questions to rows whose layout depends on whether the signed-in user is an
 * adviser. Askers see the target firm, a status view and a close-question action for two statuses.
 * Advisers see the asker's name and a close-answer action for every status but the first. Close
 * and row taps are forwarded to the OnItemCallBack registered through setAskItemCallBack, and
 * removeItem drops questions by id and refreshes the list.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.Constants;
import com.synero.wealth.R;
import com.synero.wealth.activity.AgentDetailActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.AskItemInfo;

import java.util.Iterator;
import java.util.List;

public class WaitAskListAdapter extends CommonAdapter<AskItemInfo> {

	/**
	 * May be null; every handler checks it first, so taps do nothing until setAskItemCallBack is
	 * called.
	 */
	private OnItemCallBack mCallBack;

	public void setAskItemCallBack(OnItemCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public WaitAskListAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	public WaitAskListAdapter(Context context, List<AskItemInfo> mData,
			int layoutId) {
		super(context, mData, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final AskItemInfo askItemInfo) {

		TextView tvAskContent = holder.getView(R.id.tv_ask_content);
		TextView tvDate = holder.getView(R.id.tv_date);
		tvAskContent.setText(askItemInfo.getContent());

		tvDate.setText(askItemInfo.getAskTimeFormat());

		TextView tvCloseAsk = holder.getView(R.id.tv_close_ask);

		TextView tvAskerName = holder.getView(R.id.tv_asker_name);

		TextView tvCategory = holder.getView(R.id.tv_category_name);

		// A null category clears tvCategory.
		if (askItemInfo.getCategory() != null) {
			tvCategory.setText(askItemInfo.getCategory().getName());
		} else {
			tvCategory.setText("");
		}

		// Asker view: the role is read from the global user info on every bind, so a role change
		// shows on the next refresh.
		if (!SyneroWealthApp.getUserInfo().isAdviser()) {
			tvAskerName.setVisibility(View.VISIBLE);
			tvAskerName.setTextColor(mContext.getResources().getColor(
					R.color.orange));
			// This branch needs getAdviser() and getPrivateEquity() to be non-null; when the short
			// name is empty the full name is used instead, and label_forward is prefixed.
			String name = askItemInfo.getAdviser().getPrivateEquity()
					.getShortName();
			if (TextUtils.isEmpty(name)) {
				name = askItemInfo.getAdviser().getPrivateEquity()
						.getFullName();
			}

			String askName = mContext.getString(R.string.label_forward) + name;
			tvAskerName.setText(askName);
			// Tapping the firm name opens AgentDetailActivity with the firm's id.
			tvAskerName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bnd = new Bundle();
					bnd.putInt("agentId", askItemInfo.getAdviser()
							.getPrivateEquity().getId());
					ActivityUtils.openPage(mContext, bnd,
							AgentDetailActivity.class);
				}

			});

			holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);

			// Closing is offered only when the status equals UNANSWER[2] or UNANSWER[3], ignoring
			// case.
			if (Constants.UNANSWER[2].equalsIgnoreCase(askItemInfo.getStatus())
					|| Constants.UNANSWER[3].equalsIgnoreCase(askItemInfo
							.getStatus())) {
				tvCloseAsk.setVisibility(View.VISIBLE);
				tvCloseAsk.setText(mContext.getString(R.string.label_close_ask));

				tvCloseAsk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCallBack != null) {
							mCallBack.onClickClose(askItemInfo);
						}
					}
				});

			} else {
				tvCloseAsk.setVisibility(View.GONE);
				// The listener is cleared as well as hidden so a recycled row does not keep the
				// close action of the item it showed before.
				tvCloseAsk.setOnClickListener(null);
			}

		} else {

			// Adviser view: a missing asker hides the name instead of leaving stale text.
			if (askItemInfo.getAsker() != null) {

				tvAskerName.setVisibility(View.VISIBLE);
				tvAskerName.setText(askItemInfo.getAsker().getDisplayName());

			} else {
				tvAskerName.setVisibility(View.GONE);
			}

			holder.getView(R.id.tv_status).setVisibility(View.GONE);

			// Any status other than UNANSWER[0] shows the close-answer action; a null status also
			// shows it, since equalsIgnoreCase(null) returns false.
			if (!Constants.UNANSWER[0].equalsIgnoreCase(askItemInfo.getStatus())) {
				tvCloseAsk.setVisibility(View.VISIBLE);
				tvCloseAsk.setText(mContext
						.getString(R.string.label_close_answer));

				tvCloseAsk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCallBack != null) {
							mCallBack.onClickClose(askItemInfo);
						}
					}
				});
			} else {

				tvCloseAsk.setVisibility(View.GONE);
				tvCloseAsk.setOnClickListener(null);
			}

		}

		// A tap on the whole row goes to onClickItem, separate from the close action on
		// tvCloseAsk.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onClickItem(askItemInfo);
				}
			}
		});

	}

	/**
	 * Removes every question with the given id from the list returned by getData(), using the
	 * iterator so removal during the loop does not throw ConcurrentModificationException.
	 */
	public void removeItem(int askId) {
		List<AskItemInfo> askItemInfos = getData();
		if (askItemInfos != null && askItemInfos.size() > 0) {
			Iterator<AskItemInfo> iterator = askItemInfos.iterator();
			while (iterator.hasNext()) {
				AskItemInfo item = iterator.next();
				if (item.getId() == askId) {
					iterator.remove();
				}
			}

			// The list is refreshed whenever it was non-empty, even if no id matched; a null or
			// empty list skips the refresh.
			notifyDataSetChanged();
		}
	}

}
