/*
 * Binds StockNotice items to rows showing the code-prefixed title and the date part of the
 * announcement time. Tapping a row opens WebPageActivity titled with the notice label and pointed
 * at the notice's view URL.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.activity.WebPageActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockNotice;

import java.util.List;

public class StockNoticeAdapter extends CommonAdapter<StockNotice> {
	
	private Context mContext;

	public StockNoticeAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.mContext = context;
	}
	
	public StockNoticeAdapter(Context context, List<StockNotice> mData, int layoutId) {
		super(context, mData, layoutId);
		this.mContext = context;
	}

	@Override
	public void convert(CommonViewHolder holder, final StockNotice stockNotice) {
		TextView tvTitle = holder.getView(R.id.tv_title);
		TextView tvDate = holder.getView(R.id.tv_date);
		
		// The title is prefixed with the stock code, giving "code: title".
		tvTitle.setText(stockNotice.getCode() + ": " + stockNotice.getTitle());
		
		String date = stockNotice.getAnnouncementTime();
		// A null or empty time clears tvDate.
		if(!TextUtils.isEmpty(date)){
			// Only the text before the first space is kept, so a value of the form "day time"
			// shows "day", and a value with no space is shown whole.
			if(date.contains(" ")){
				String[] dateArry = date.split(" ");
				tvDate.setText(dateArry[0]);
			}else{
				tvDate.setText(date);
			}
		}else{
			tvDate.setText("");
		}
		
		// Each bind replaces the listener so a recycled row opens its current notice's URL.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bnd = new Bundle();
				bnd.putString("title", mContext.getString(R.string.label_stock_notice));
				bnd.putString("webUrl", stockNotice.getViewUrl());
				ActivityUtils.openPage(mContext, bnd, WebPageActivity.class);
			}
		});
	}

}
