/*
 * Shows each string in platform text1 as black text on a white row background.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.widget.TextView;

import com.synero.wealth.R;

import java.util.List;

public class TimeFilterAdapter extends CommonAdapter<String> {

	public TimeFilterAdapter(Context context, List<String> mData, int layoutId) {
		super(context, mData, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, String value) {
		// The row layout must contain a view with android.R.id.text1.
		TextView text = holder.getView(android.R.id.text1);
		text.setTextColor(mContext.getResources().getColor(R.color.black));
		text.setText(value);
		holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.white));
	}

}
