/*
 * Fills one agent row of a list with the avatar, display name, establishment date, core member,
 * product count, managed assets and cumulative yield, then makes the whole row open the agent
 * detail page. Each convert call reads the given AgentDetail and writes into views fetched through
 * the CommonViewHolder. Every text view is set on each call, so a reused row keeps nothing from
 * its previous item. The avatar is loaded asynchronously through the app-wide bitmapUtils and
 * falls back to a bundled default logo.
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
import com.synero.wealth.model.AgentDetail;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class AgentListAdapter extends CommonAdapter<AgentDetail>{

	public AgentListAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}
	
	public AgentListAdapter(Context mContext, List<AgentDetail> mData, int layoutId){
		super(mContext, mData, layoutId);
	}
	
	public void convert(final CommonViewHolder holder, final AgentDetail agent) {
		final ImageView ivAvatar = holder.getView(R.id.iv_avatar);
		TextView tvName = holder.getView(R.id.tv_name);
		TextView tvCreateTime = holder.getView(R.id.tv_create_time);
		TextView tvCoreName = holder.getView(R.id.tv_core_name);
		TextView tvProdNum = holder.getView(R.id.tv_prod_num);
		TextView tvScale = holder.getView(R.id.tv_scale);
		TextView tvYield = holder.getView(R.id.tv_yield);
		
		// Only a positive image id starts a remote load, with the id appended to a fixed base URL;
		// a zero or negative id shows the default logo at once.
		if(agent.getAgentImageId()>0){
			SyneroWealthApp.bitmapUtils.display(ivAvatar, "https://api.example/files/" + agent.getAgentImageId(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					ivAvatar.setImageBitmap(bitmap);
				}
				// A failed download ends on the same default logo as a missing id.
				public void onLoadFailed(View container, String uri,Drawable drawable) { 
					ivAvatar.setImageResource(R.drawable.ic_defaultlogo); 
				}
			});
		}
		else{
			ivAvatar.setImageResource(R.drawable.ic_defaultlogo);
		}
		
		// The short name wins; an empty or null short name falls back to the full agent name.
		String name = agent.getShortName();
		if(TextUtils.isEmpty(name)){
			name = agent.getAgentName();
		}
		tvName.setText(name);
		
		String date = agent.getEstablishDate();
		if(!TextUtils.isEmpty(date)){
			// Only the text before the first space is kept, so a value that carries a time after
			// the date shows just the date.
			if(date.contains(" ")){
				String[] datetime = date.split(" ");
				tvCreateTime.setText(mContext.getString(R.string.label_established_time) + datetime[0]);
			}else{
				tvCreateTime.setText(mContext.getString(R.string.label_established_time) + date);
			}
		}else{
			tvCreateTime.setText("");
		}
		
		tvCoreName.setText(agent.getCoreMember());
		// The count is followed by a localized unit suffix taken from resources.
		tvProdNum.setText(String.valueOf(agent.getManageProductCount()) + mContext.getString(R.string.label_ge));
		tvScale.setText(agent.getManageAsset());
		double yield = agent.getCumulativeYield();
		// The yield is a fraction shown as a percentage with two decimals, e.g. 0.05236 becomes
		// "5.24%".
		tvYield.setText(String.format("%.2f", yield * 100) + "%");
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The agent id travels to AgentDetailActivity under the "agentId" key.
				bundle.putInt("agentId", agent.getId());
				ActivityUtils.openPage(mContext, bundle, AgentDetailActivity.class);
			}
		});
	}

}
