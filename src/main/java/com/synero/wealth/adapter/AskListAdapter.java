/*
 * Binds one row of the question list: content, adviser name, response time, price, a lock icon and
 * star score. A tap on the adviser name opens that adviser's agent detail page using its private
 * equity id. A tap anywhere else on the row opens the question detail page with the question id.
 * Each value shown comes from the AskItemInfo passed to convert. Text fields are reset to empty
 * when data is missing, so reused rows carry nothing over.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.activity.AgentDetailActivity;
import com.synero.wealth.activity.AskDetialActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.AskItemInfo;

import java.util.List;

/**
 * 问答列表
 * @ClassName:     AskListAdapter
 * @PackageName:   com.synero.wealth.adapter
 */
public class AskListAdapter extends CommonAdapter<AskItemInfo>{

	public AskListAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}
	
	public AskListAdapter(Context mContext, List<AskItemInfo> mData, int layoutId){
		super(mContext, mData, layoutId);
	}
	
	@Override
	public void convert(CommonViewHolder holder, final AskItemInfo askItemInfo) {
		TextView tvAskContent = holder.getView(R.id.tv_ask_content);
		TextView tvName = holder.getView(R.id.tv_name);
		TextView tvDate = holder.getView(R.id.tv_date);
		TextView tvMoney = holder.getView(R.id.tv_money);
		RatingBar rbStar = holder.getView(R.id.rb_star);
		rbStar.setEnabled(false);
		ImageView ivLock = holder.getView(R.id.iv_lock);
		
		tvAskContent.setText(askItemInfo.getContent());
		// The name rule matches the answered list: the private equity's short name, falling back
		// to its full name, and empty text when either the adviser or the private equity is
		// missing.
		if(askItemInfo.getAdviser()!=null && askItemInfo.getAdviser().getPrivateEquity()!=null ){
			String name = askItemInfo.getAdviser().getPrivateEquity().getShortName();
			if(TextUtils.isEmpty(name)){
				name = askItemInfo.getAdviser().getPrivateEquity().getFullName();
			}
			tvName.setText(name);
		}else{
			tvName.setText("");
		}
		
		String date = askItemInfo.getResponseTimeFormat();
		if(!TextUtils.isEmpty(date)){
			// The format string takes the response time as its single argument. It is left out when
			// the time is null or empty.
			tvDate.setText(String.format(mContext.getString(R.string.label_responsetime_format), date));
		}else{
			tvDate.setText("");
		}
		
		// Prices are rounded to whole units with "%.0f" and prefixed with the yuan sign; a price
		// of zero or less shows nothing.
		if(askItemInfo.getPrice()>0){
			String price = String.format("%.0f", askItemInfo.getPrice());
			tvMoney.setText("￥" + price);
		}else{
			tvMoney.setText("");
		}
		
		// isPrice decides the lock icon; GONE also frees the icon's space in the row when it is
		// hidden.
		ivLock.setVisibility(askItemInfo.isPrice()?View.VISIBLE:View.GONE);
		
		// The rating bar is display only; it is disabled both before and after the rating is set.
		rbStar.setRating(askItemInfo.getScore().getStar());
		rbStar.setEnabled(false);
		
		tvName.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without an adviser and its private equity there is no page to open.
				if(askItemInfo.getAdviser()==null || askItemInfo.getAdviser().getPrivateEquity()==null){
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("agentId", askItemInfo.getAdviser().getPrivateEquity().getId());
				ActivityUtils.openPage(mContext, bundle, AgentDetailActivity.class);
			}
			
		});
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 Bundle bundle = new Bundle();
	     		 // The question detail page gets the question id under the "askId" key.
	     		 bundle.putInt("askId", askItemInfo.getId());
	     		 ActivityUtils.openPage(mContext, bundle, AskDetialActivity.class);
	         }
	     });

	}

}
