/*
 * Binds StockMarket items to rows showing an index name, its current level to two decimals, the
 * signed point change and the change rate.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockMarket;

import java.util.List;

public class StockMarkInfoAdapter extends CommonAdapter<StockMarket> {

	private Context mContext;
	
	public StockMarkInfoAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.mContext = context;
	}
	
	public StockMarkInfoAdapter(Context context, List<StockMarket> mData,
			int layoutId) {
		super(context, mData, layoutId);
		this.mContext = context;
	}

	@Override
	public void convert(CommonViewHolder holder, StockMarket stockMarket) {
		TextView tvName = holder.getView(R.id.tv_name);
		TextView tvValue = holder.getView(R.id.tv_value);
		TextView tvUpdownValue = holder.getView(R.id.tv_updown_value);
		TextView tvUpdownRate = holder.getView(R.id.tv_updown_rate);
		
		int red = mContext.getResources().getColor(R.color.red);
		int green = mContext.getResources().getColor(R.color.green);
		
		tvName.setText(stockMarket.getName());
		
		double value = stockMarket.getCurrentIndex();
		tvValue.setText(String.format("%.2f", value));
		
		double updown = stockMarket.getUpDownValue();
		String updownStr = String.format("%.2f", updown);
			// Negative values already carry "-" from the format, so only positive ones get a sign;
			// 3.456 becomes "+3.46" and 0 stays "0.00".
			if (updown > 0) {
				updownStr = "+" + updownStr;
			}
		tvUpdownValue.setText(updownStr);
		
		// The index level, not the change text, is colored by the sign of the change, and zero
		// counts as green.
		tvValue.setTextColor((updown > 0) ? red : green);
		
		double rate = stockMarket.getUpDownRate();
		// The rate is a fraction and is scaled by 100 before formatRate.
		tvUpdownRate.setText(ActivityUtils.formatRate(rate * 100));
	}

}
