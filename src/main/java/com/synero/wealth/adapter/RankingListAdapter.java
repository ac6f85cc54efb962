/*
 * Shows a ranking of simulated trading accounts: rank badge, avatar, name, total amount, the
 * ranking type label and a yield percentage. calculateRanking must be called once the data is in
 * its final order, because it writes the sequential rank ids that convert then reads. The type
 * label comes from a single string given at construction and is the same for every row.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.SimulateRanking;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.mobile.ui.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * description：Ranking list
 */
public class RankingListAdapter extends CommonAdapter<SimulateRanking> {
	/**
	 * Shared label for all rows. Only the first constructor sets it, so with the list constructor
	 * it stays null.
	 */
	private String typeName;

	public RankingListAdapter(Context mContext, int layoutId, String typeName) {
		super(mContext, layoutId);
		this.typeName = typeName;
	}

	public RankingListAdapter(Context mContext, List<SimulateRanking> mData, int layoutId) {
		super(mContext, mData, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final SimulateRanking ranking) {
		TextView tvId = holder.getView(R.id.tv_rangking_id);
		int rankId = ranking.getRankId();
		// First three special treatment
		if (rankId == 1) {
			tvId.setBackgroundResource(R.drawable.ic_ranking_1);
			tvId.setText("");
		} else if (rankId == 2) {
			tvId.setBackgroundResource(R.drawable.ic_ranking_2);
			tvId.setText("");
		} else if (rankId == 3) {
			tvId.setBackgroundResource(R.drawable.ic_ranking_3);
			tvId.setText("");
		} else {
			tvId.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			tvId.setText(String.valueOf(rankId));
		}
		final CircleImageView ivAvatar = holder.getView(R.id.iv_avatar);
		if (ranking.getHeadImgId() > 0) {
			SyneroWealthApp.bitmapUtils.display(ivAvatar,  "https://api.example/files/" + ranking.getHeadImgId(), new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					ivAvatar.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					ivAvatar.setImageResource(R.drawable.ic_user_avatar);
				}
			});
		} else {
			ivAvatar.setImageResource(R.drawable.ic_user_avatar);
		}
		TextView tvUserName = holder.getView(R.id.tv_user_name);
		tvUserName.setText(ranking.getRealName());
		TextView tvRankingAmount = holder.getView(R.id.tv_rangking_amount);
		double amount = ranking.getTotalAmount();
		// The pattern groups thousands and always shows two decimals but requires no integer
		// digit. For example, 1234567.5 gives "1,234,567.50" and 0.5 gives ".50".
		String total = new DecimalFormat(",###.00").format(amount);
		tvRankingAmount.setText(total);
		// Ranking type name
		TextView tvRankingType = holder.getView(R.id.tv_rangking_type);
		tvRankingType.setText(typeName);
		// Yield rate
		TextView tvRankingRate = holder.getView(R.id.tv_rangking_rate);
		// The rate arrives as a fraction and is scaled to percent first, e.g. 0.0532 becomes 5.32
		// before formatting.
		tvRankingRate.setText(ActivityUtils.formatRate(ranking.getRate() * 100.0));
	}

	/**
	 * Numbers the items 1, 2, 3 and so on in current list order, overwriting any existing rank
	 * ids, then rebinds. The refresh happens even for a null or empty list.
	 */
	public void calculateRanking() {
		List<SimulateRanking> rankings =  getData();
		if (rankings != null && rankings.size() > 0) {
			int i = 0;
			for (SimulateRanking ranking : rankings) {
				ranking.setRankId(++i);
			}
		}
		notifyDataSetChanged();
	}
}
