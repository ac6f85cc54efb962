/*
 * Binds each popular adviser to a row showing an avatar, the adviser's real name and the name of
 * the private equity firm they belong to. The avatar comes from the app-wide bitmap loader when an
 * image id exists. Otherwise, or when the load fails, a default adviser drawable is shown. Both
 * text colors are forced to black on each bind.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.model.Adviser;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * description：Popular adviser list
 */

public class PopularAdviserAdapter extends CommonAdapter<Adviser> {

	public PopularAdviserAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}

	public PopularAdviserAdapter(Context mContext, List<Adviser> mData, int layoutId) {
		super(mContext, mData, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final Adviser adviser) {
		final ImageView ivAvatar = holder.getView(R.id.iv_avatar);
		int imgId = adviser.getImgId();
		// Ids of zero or below skip the network load entirely and show the default avatar.
		if (imgId > 0) {
			SyneroWealthApp.bitmapUtils.display(ivAvatar, "https://api.example/files/" + imgId, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					ivAvatar.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					ivAvatar.setImageResource(R.drawable.ic_adviser_default);
				}
			});
		} else {
			ivAvatar.setImageResource(R.drawable.ic_adviser_default);
		}
		TextView tvAdviserName = holder.getView(R.id.tv_adviser_name);
		tvAdviserName.setText(adviser.getRealName());
		tvAdviserName.setTextColor(mContext.getResources().getColor(R.color.black));
		TextView privateEquityName = holder.getView(R.id.private_equity_name);
		// With no private equity, this label is cleared.
		if (adviser.getPrivateEquity() != null) {
			// Short name first, full name when the short one is null or empty.
			String shortName = adviser.getPrivateEquity().getShortName();
			if (TextUtils.isEmpty(shortName)) {
				shortName = adviser.getPrivateEquity().getFullName();
			}
			privateEquityName.setText(shortName);
			privateEquityName.setTextColor(mContext.getResources().getColor(R.color.black));
		} else {
			// A recycled row may still hold the previous adviser's firm name, which is why the
			// text must be reset rather than left alone.
			privateEquityName.setText("");
		}
	}
}
