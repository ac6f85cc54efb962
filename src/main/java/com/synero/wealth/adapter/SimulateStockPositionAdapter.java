/*
 * Shows each simulated stock holding with quantities, prices, market value and a profit-loss
 * percentage computed from cost and current price. Counts, money and rates are formatted by
 * ActivityUtils helpers using the adapter's context. Row taps and the sell button are forwarded to
 * an optional StockPositionCallBack along with the whole position object. Without a registered
 * callback, both are ignored.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.StockPositionCallBack;
import com.synero.wealth.model.SimulateStockPosition;

import java.util.List;

/**
 * description：Simulated stock position list
 */

public class SimulateStockPositionAdapter extends CommonAdapter<SimulateStockPosition> {
	private Context mContext;
	/**
	 * Receives item and sell taps; it is null until setCallBack is called.
	 */
	private StockPositionCallBack mCallBack;

	public SimulateStockPositionAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
		this.mContext = mContext;
	}

	public SimulateStockPositionAdapter(Context mContext, List<SimulateStockPosition> mData, int layoutId) {
		super(mContext, mData, layoutId);
		this.mContext = mContext;
	}

	public void setCallBack(StockPositionCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	public void convert(CommonViewHolder holder, final SimulateStockPosition stockPosition) {
		double currentPrice = stockPosition.getStockPriceCurrent();
		int holdNum = stockPosition.getStockHoldNum();
		double costPrice = stockPosition.getStockPriceCost();
		// Stock name
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		tvStockName.setText(stockPosition.getStockName());
		// Stock code
		TextView tvStockCode = holder.getView(R.id.tv_stock_code);
		tvStockCode.setText(stockPosition.getStockCode());
		// Holdings
		TextView tvInventory = holder.getView(R.id.tv_inventory);
		tvInventory.setText(ActivityUtils.formatHoldNum(mContext, holdNum));
		// Current price
		TextView tvPrice = holder.getView(R.id.tv_price);
		tvPrice.setText(ActivityUtils.formatMoney(mContext, currentPrice));
		// Cost price
		TextView tvCostPrice = holder.getView(R.id.tv_cost_price);
		tvCostPrice.setText(ActivityUtils.formatMoney(mContext, costPrice));
		// Market value
		TextView tvLastestPrice = holder.getView(R.id.tv_lastest_price);
		// Market value is quantity times current price, e.g. 100 shares at 12.00 gives 1200.00.
		tvLastestPrice.setText(ActivityUtils.formatMoney(mContext, holdNum * currentPrice));
		// Profit and loss ratio
		double profitloss = (currentPrice - costPrice) * holdNum;
		double profitlossRate = (profitloss / (holdNum * costPrice)) * 100;
		TextView tvProfitLoss = holder.getView(R.id.tv_profit_loss);
		tvProfitLoss.setText(ActivityUtils.formatRate(profitlossRate));
		// Only a negative rate is green, so a break-even position of exactly zero shows red.
		tvProfitLoss.setTextColor(profitlossRate < 0 ? mContext.getResources().getColor(R.color.green) : mContext.getResources().getColor(R.color.red));
		// Sellable quantity
		TextView tvSellQuantity = holder.getView(R.id.tv_sell_quantity);
		tvSellQuantity.setText(ActivityUtils.formatHoldNum(mContext, stockPosition.getStockHoldSellNum()));
		// Sell button, hidden
		Button btnSale = holder.getView(R.id.btn_sale);
		// The button is hidden on every bind. Its listener is still attached and forwards the
		// position to onClickSale.
		btnSale.setVisibility(View.GONE);
		btnSale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onClickSale(stockPosition);
				}
			}
		});
		// Item click
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onClickItem(stockPosition);
				}
			}
		});
	}
}
