/*
 * Binds StockInfoDownUp items to rows showing name, code, current price and a figure whose format
 * depends on typeId. Tapping a row opens StockDetailActivity for that stock code.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.activity.StockDetailActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockInfoDownUp;

import java.util.List;

public class StockUpDownAdapter extends CommonAdapter<StockInfoDownUp> {
	
	private Context mContext;
	/**
	 * Only the three-argument constructor sets this; the other two leave it 0, which falls into
	 * the colored-rate branch of convert.
	 */
	private int typeId;
	public StockUpDownAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.mContext = context;
	}
	
	public StockUpDownAdapter(Context context, int layoutId,int typeId) {
		super(context, layoutId);
		this.mContext = context;
		this.typeId= typeId;
	}
	
	public StockUpDownAdapter(Context context, List<StockInfoDownUp> mData,
			int layoutId) {
		super(context, mData, layoutId);
		this.mContext = context;
	}

	@Override
	public void convert(CommonViewHolder holder,
			final StockInfoDownUp stockInfo) {
		
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		TextView tvStockCode = holder.getView(R.id.tv_stock_code);
		TextView tvStockCurrentprice = holder.getView(R.id.tv_stockcurrentprice);
		TextView tvStockUpdownrate = holder.getView(R.id.tv_stockupdownrate);
		
		int red = mContext.getResources().getColor(R.color.red);
		int green = mContext.getResources().getColor(R.color.green);
		
		tvStockName.setText(stockInfo.getStockName());
		tvStockCode.setText(stockInfo.getStockCode());
		tvStockCurrentprice.setText(String.format("%.2f", stockInfo.getStockCurrentPrice()));
		
		// Despite the getter name, for type 5 this holds an amount rather than a rate.
		double value = stockInfo.getStockUpDownRate();
		
		// type 5 shows an amount in units of 1e8, types 3 and 4 a plain percentage
		if(typeId==5){
			// Type 5 divides by 100,000,000 and appends the label_yi string, so 250,000,000 shows
			// "2.50" followed by that label.
			tvStockUpdownrate.setText(String.format("%.2f", value/100000000)+mContext.getString(R.string.label_yi));
		}else if(typeId==4||typeId==3){
			// Types 3 and 4 scale the fraction by 100 and add "%" without the formatRate helper or
			// any color change; 0.05 shows "5.00%".
			tvStockUpdownrate.setText(String.format("%.2f", value*100)+"%");
		}else{
			// Every other type, including the default 0, colors positive values red and zero or
			// negative green.
			tvStockUpdownrate.setTextColor((value > 0) ? red : green);
			tvStockUpdownrate.setText(ActivityUtils.formatRate(value *100));
		}
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bnd = new Bundle();
				bnd.putString("stockCode", stockInfo.getStockCode());
				// Only the stock code is passed to the detail page.
				ActivityUtils.openPage(mContext, bnd, StockDetailActivity.class);
			}
		});
	}

}
