/*
 * Lists industry or concept categories with a representative stock name and a change rate colored
 * by direction. Tapping a category opens the stock list screen, passing the category type, its
 * name and the typeId fixed at construction. That typeId is shared by every row.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.activity.StockListActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockIndustryConcept;

import java.util.List;

/**
 * description：Stock industry and concept categories
 */

public class StockCategoryAdapter extends CommonAdapter<StockIndustryConcept> {
	private Context mContext;
	/**
	 * Only the first constructor sets this. With the list constructor it stays 0, and that 0 is
	 * what the click passes on.
	 */
	private int typeId;

	public StockCategoryAdapter(Context mContext, int layoutId,int typeId) {
		super(mContext, layoutId);
		this.mContext = mContext;
		this.typeId = typeId;
	}

	public StockCategoryAdapter(Context mContext, List<StockIndustryConcept> mData, int layoutId) {
		super(mContext, mData, layoutId);
		this.mContext = mContext;
	}

	@Override
	public void convert(CommonViewHolder holder, final StockIndustryConcept industryConcept) {
		TextView tvName = holder.getView(R.id.tv_category_name);
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		TextView tvRate = holder.getView(R.id.tv_rate);
		int color = mContext.getResources().getColor(R.color.red);
		int greenColor = mContext.getResources().getColor(R.color.green);
		tvName.setText(industryConcept.getName());
		tvStockName.setText(industryConcept.getStockName());
		double value = industryConcept.getUpDownValue();
		// Strictly positive values are red; zero and negative values are green.
		tvRate.setTextColor(value > 0 ? color : greenColor);
		// The value is a fraction scaled to percent, e.g. 0.0123 becomes 1.23.
		tvRate.setText(ActivityUtils.formatRate(value * 100));
		// Item click opens the stock list of the category
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putInt("typeId", typeId);
				extras.putString("type", industryConcept.getCategory());
				extras.putString("name", industryConcept.getName());
				ActivityUtils.openPage(mContext, extras, StockListActivity.class);
			}
		});
	}
}
