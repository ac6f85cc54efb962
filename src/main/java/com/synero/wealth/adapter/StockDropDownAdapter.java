/*
 * Binds stock suggestions for a drop-down, showing the code in parentheses beside the name, e.g.
 * "600000" as "(600000)".
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.model.StockBaseInfo;

import java.util.List;

public class StockDropDownAdapter extends CommonAdapter<StockBaseInfo> {

	public StockDropDownAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}

	public StockDropDownAdapter(Context mContext, List<StockBaseInfo> mData, int layoutId) {
		super(mContext, mData, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, StockBaseInfo stockBaseInfo) {
		TextView tvStockCode = holder.getView(R.id.tv_stock_code);
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		// String concatenation turns a null code into the text "(null)" rather than throwing.
		tvStockCode.setText("(" +stockBaseInfo.getStockCode()+")");
		tvStockName.setText(stockBaseInfo.getStockName());
	}
}
