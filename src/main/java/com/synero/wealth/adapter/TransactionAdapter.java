/*
 * Binds StockTransactionInfo items to trade rows showing code, name, price, quantity, buy or sell
 * direction and deal time.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.StockTransactionInfo;

import java.util.List;

public class TransactionAdapter extends CommonAdapter<StockTransactionInfo> {
	
	private Context mContext;
	
	public TransactionAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.mContext = context;
	}
	
	public TransactionAdapter(Context context, List<StockTransactionInfo> mData,
			int layoutId) {
		super(context, mData, layoutId);
		
		this.mContext = context;
	}

	@Override
	public void convert(CommonViewHolder holder,StockTransactionInfo transactionInfo) {
		TextView tvStockCode = holder.getView(R.id.tv_stock_code);
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		TextView tvStockPrice = holder.getView(R.id.tv_stock_price);
		TextView tvStockNum = holder.getView(R.id.tv_stock_num);
		TextView tvDealDirection = holder.getView(R.id.tv_deal_direction);
		TextView tvDealDateTime = holder.getView(R.id.tv_deal_datetime);
		
		// An empty code clears tvStockCode rather than showing "()".
		if(!TextUtils.isEmpty(transactionInfo.getStockCode())){
			// The code is wrapped in parentheses, so "600000" shows "(600000)".
			tvStockCode.setText("(" + transactionInfo.getStockCode() + ")");
		}else{
			tvStockCode.setText("");
		}
		tvStockName.setText(transactionInfo.getStockName());
		// Price formatting is delegated to formatMoney, which receives the context.
		tvStockPrice.setText(ActivityUtils.formatMoney(mContext, transactionInfo.getStockPrice()));
		// The quantity is shown as a plain integer with no grouping.
		tvStockNum.setText(String.valueOf(transactionInfo.getStockNum()));
		
		int direction = transactionInfo.getDealDirection();
		String directionStr = "";
		
		// Direction 0 is a buy shown in green, and 1 is a sale shown in red. Any other value
		// leaves the text empty and does not touch the color, so a recycled row keeps its previous
		// color.
		if(direction == 0){
			directionStr = mContext.getString(R.string.label_buy);
			tvDealDirection.setTextColor(mContext.getResources().getColor(R.color.green));
		}else if(direction == 1){
			tvDealDirection.setTextColor(mContext.getResources().getColor(R.color.red));
			directionStr = mContext.getString(R.string.label_sale);
		}
		tvDealDirection.setText(directionStr);
		
		tvDealDateTime.setText(transactionInfo.getDealDateTime());
		
	}

}
