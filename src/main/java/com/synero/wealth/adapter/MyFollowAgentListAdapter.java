/*
 * Binds each followed agent to a list row: an avatar fetched through the app-wide bitmap loader, a
 * display name, core member, managed assets and popularity count, plus two click handlers.
 * Unfollowing is handed to whoever registered an OnItemCallBack, which receives only the agent id.
 * Tapping the row itself opens the agent detail screen directly. Because rows are recycled, every
 * view in the row is rewritten on each bind, including the fallback avatar.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.AgentDetailActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.AgentDetail;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * description：My followed agent list
 */

public class MyFollowAgentListAdapter extends CommonAdapter<AgentDetail> {
	/**
	 * Optional listener for the unfollow button. It stays null until setCallBack is called, and
	 * while it is null, taps on that button do nothing.
	 */
	private OnItemCallBack mCallBack;

	public MyFollowAgentListAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}

	public MyFollowAgentListAdapter(Context mContext, List<AgentDetail> mData, int layoutId) {
		super(mContext, mData, layoutId);
	}

	public void setCallBack(OnItemCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	public void convert(CommonViewHolder holder, final AgentDetail agent) {
		final ImageView ivAvatar = holder.getView(R.id.iv_avatar);
		TextView tvName = holder.getView(R.id.tv_agent_name);
		TextView tvPopular = holder.getView(R.id.tv_popular);
		TextView tvCoreName = holder.getView(R.id.tv_core_name);
		TextView tvScale = holder.getView(R.id.tv_scale);
		// An image id of zero or less means there is no avatar, so the default logo is set at
		// once. Otherwise the image is requested from a file URL built from the id, and a failed
		// load also falls back to the default logo.
		if (agent.getAgentImageId() > 0) {
			SyneroWealthApp.bitmapUtils.display(ivAvatar, "https://api.example/files/" + agent.getAgentImageId(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					ivAvatar.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					ivAvatar.setImageResource(R.drawable.ic_defaultlogo);
				}
			});
		} else {
			ivAvatar.setImageResource(R.drawable.ic_defaultlogo);
		}
		// The short name wins; a null or empty short name falls back to the full agent name.
		String name = agent.getShortName();
		if (TextUtils.isEmpty(name)) {
			name = agent.getAgentName();
		}
		tvName.setText(name);
		tvCoreName.setText(agent.getCoreMember());
		tvScale.setText(agent.getManageAsset());
		tvPopular.setText(String.valueOf(agent.getPopular()));
		// Cancel follow
		holder.getView(R.id.tv_cacel_follow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onClickItem(agent.getId());
				}
			}
		});
		// Item click opens the agent detail page
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				// The agent id is passed to the detail screen under the "agentId" key of the
				// extras bundle.
				extras.putInt("agentId", agent.getId());
				ActivityUtils.openPage(mContext, extras, AgentDetailActivity.class);
			}
		});

	}
}
