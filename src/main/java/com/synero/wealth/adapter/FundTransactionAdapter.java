/*
 * Binds one fund transaction row: description, creation time, signed amount and an in or out icon.
 * The sign of the amount chooses both the text color and the icon.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.model.Transaction;

import java.util.List;

public class FundTransactionAdapter extends CommonAdapter<Transaction>{
	/**
	 * The adapter's own copy of the context, kept from either constructor for resource lookups in
	 * convert.
	 */
	private Context mContext;

	public FundTransactionAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
		this.mContext = mContext;
	}
	
	public FundTransactionAdapter(Context mContext, List<Transaction> mData, int layoutId){
		super(mContext, mData, layoutId);
		this.mContext = mContext;
	}
	
	@Override
	public void convert(CommonViewHolder holder, Transaction transaction) {
		ImageView ivAdavatar = holder.getView(R.id.iv_advatar);
		TextView tvType = holder.getView(R.id.tv_type);
		TextView tvTime = holder.getView(R.id.tv_time);
		TextView tvAmount = holder.getView(R.id.tv_amount);
		int color = mContext.getResources().getColor(R.color.red);
		int greenColor = mContext.getResources().getColor(R.color.green);
		
		tvType.setText(transaction.getDescription());
		tvTime.setText(transaction.getCreatedTime());
		
		double amount = transaction.getAmount();
		// Amounts get two decimals; non-negative amounts get a "+", while negatives already carry
		// "-" from formatting, e.g. 12.5 gives "+12.50" and -3 gives "-3.00".
		String formatAmount = String.format("%.2f", amount);
		if(amount>=0){
			formatAmount = "+" + formatAmount;
		}
		tvAmount.setText(formatAmount);
		// Zero and above show in red, below zero in green.
		tvAmount.setTextColor(amount>=0 ? color : greenColor);
		// The icon test is strictly positive, so an amount of 0 shows "+0.00" in red with the out
		// icon.
		ivAdavatar.setImageResource(amount>0?R.drawable.ic_financial_detial_in : R.drawable.ic_financial_detial_out);
	}

}
