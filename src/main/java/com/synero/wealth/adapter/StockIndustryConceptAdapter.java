/*
 * Binds StockIndustryConcept items to list rows showing a group name, its change rate, and one
 * stock's name, value and rate. The group rate is red when positive and green otherwise. The stock
 * value and rate arrive as strings and are parsed before formatting. Tapping a row opens
 * StockListActivity with the typeId given at construction plus the item's category and name.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.activity.StockListActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockIndustryConcept;

import java.util.List;

public class StockIndustryConceptAdapter extends CommonAdapter<StockIndustryConcept> {
	
	private Context  mContext;
	
	/**
	 * Only the three-argument constructor sets this; the list constructor leaves it 0, and the
	 * click handler passes it on unchanged.
	 */
	private int  typeId;
	
	public StockIndustryConceptAdapter(Context context, int layoutId,int typeId) {
		super(context, layoutId);
		this.mContext = context;
		this.typeId = typeId;
	}

	public StockIndustryConceptAdapter(Context context, List<StockIndustryConcept> mData,
			int layoutId) {
		super(context, mData, layoutId);
		this.mContext = context;
	}

	@Override
	public void convert(CommonViewHolder holder,
			final StockIndustryConcept industryConcept) {

		TextView tvName = holder.getView(R.id.tv_name);
		TextView tvUpDownRate = holder.getView(R.id.tv_updown_rate);
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		TextView tvStockValue = holder.getView(R.id.tv_stock_value);
		TextView tvStockRate = holder.getView(R.id.tv_stock_rate);

		int red = mContext.getResources().getColor(R.color.red);
		int green = mContext.getResources().getColor(R.color.green);

		tvName.setText(industryConcept.getName());

		tvStockName.setText(industryConcept.getStockName());

		double value = industryConcept.getUpDownValue();
		// Only a strictly positive change is red, so zero shows green.
		tvUpDownRate.setTextColor((value > 0) ? red : green);
		// The model holds a fraction, so it is scaled to a percentage first; 0.0123 becomes 1.23
		// before formatRate.
		tvUpDownRate.setText(ActivityUtils.formatRate(value * 100));

		if (!TextUtils.isEmpty(industryConcept.getStockValue())) {
			// The string must parse as a double; "12.3" is shown as "12.30".
			tvStockValue.setText(String.format("%.2f",Double.parseDouble(industryConcept.getStockValue())));
		} else {
			tvStockValue.setText("0.00");
		}

		if (!TextUtils.isEmpty(industryConcept.getStockRate())) {
			tvStockRate.setText(ActivityUtils.formatRate(Double
					.parseDouble(industryConcept.getStockRate()) * 100));
		} else {
			tvStockRate.setText("0.00%");
		}

		// The listener is set again on every bind, so a recycled row opens the item now bound,
		// captured through the final parameter.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bnd = new Bundle();
				bnd.putInt("typeId", typeId);
				bnd.putString("type", industryConcept.getCategory());
				bnd.putString("name", industryConcept.getName());
				ActivityUtils.openPage(mContext, bnd, StockListActivity.class);

			}
		});

	}

}
