/*
 * Binds one date-range row: a description plus the begin and end times, each passed through
 * ActivityUtils.formatDate and joined with a hyphen. The type given at construction decides
 * whether the date range is visible, and it applies to every row of the adapter.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.DateListItem;

import java.util.List;

public class DateListAdapter extends CommonAdapter<DateListItem>{
	/**
	 * Only the three-argument constructor sets this; the other two leave it at 0, so their rows
	 * hide the date.
	 */
	private int type;

	public DateListAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}
	
	public DateListAdapter(Context mContext, List<DateListItem> mData, int layoutId){
		super(mContext, mData, layoutId);
	}
	
	public DateListAdapter(Context mContext, int layoutId, int type){
		super(mContext, layoutId);
		this.type = type;
	}
	
	public void convert(CommonViewHolder holder, final DateListItem dateList) {
		TextView tvDescription = holder.getView(R.id.tv_description);
		tvDescription.setText(dateList.getDescription());
		TextView tvDate = holder.getView(R.id.tv_date);
		String startTime = dateList.getBeginTime();
		String endTime = dateList.getEndTime();
		// The dates are formatted and set even when the view is about to be hidden.
		tvDate.setText(ActivityUtils.formatDate(startTime) + "-" + ActivityUtils.formatDate(endTime));
		// type 0 hides the date range
		tvDate.setVisibility(type==0?View.GONE:View.VISIBLE);
	}

}
