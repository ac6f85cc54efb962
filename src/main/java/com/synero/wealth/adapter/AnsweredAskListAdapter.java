/*
 * Binds one answered-question row: question text, category, the answering adviser's name, answer
 * time, price, response time and star score. Each row handles two kinds of tap. A tap on the
 * adviser name opens that adviser's agent detail page. A tap anywhere else on the row hands the
 * item to an optional OnItemCallBack set through setAskItemCallBack. The callback field is read
 * only when the tap happens, so it may be set before or after rows are bound.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.activity.AgentDetailActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.AskItemInfo;

import java.util.List;

public class AnsweredAskListAdapter extends CommonAdapter<AskItemInfo>{
	
	/**
	 * Optional listener for row taps; while it is null, row taps do nothing.
	 */
	private OnItemCallBack mCallBack;

	public AnsweredAskListAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}
	
	public AnsweredAskListAdapter(Context mContext, List<AskItemInfo> mData, int layoutId){
		super(mContext, mData, layoutId);
	}
	
	public void setAskItemCallBack(OnItemCallBack callBack){
		this.mCallBack = callBack;
	}
	
	@Override
	public void convert(CommonViewHolder holder, final AskItemInfo askItemInfo) {
		TextView tvAskContent = holder.getView(R.id.tv_ask_content);
		TextView tvCategoryName = holder.getView(R.id.tv_category_name);
		TextView tvPrice = holder.getView(R.id.tv_price);
		TextView tvAnswerName = holder.getView(R.id.tv_answer_name);
		TextView tvAnswerDate = holder.getView(R.id.tv_answer_date);
		TextView tvResponseTime = holder.getView(R.id.tv_responsetime);
		RatingBar rbStar = holder.getView(R.id.rb_star);
		// The rating bar only displays the score; disabling it stops the user from changing the
		// stars.
		rbStar.setEnabled(false);
		
		tvAskContent.setText(askItemInfo.getContent());
		// A missing category clears the text, so a reused row does not show the previous item's
		// category.
		if(askItemInfo.getCategory()!=null){
			tvCategoryName.setText(askItemInfo.getCategory().getName());
		}else{
			tvCategoryName.setText("");
		}
		// The adviser name is shown only when both the adviser and its private equity are present;
		// the short name is preferred over the full name.
		if(askItemInfo.getAdviser()!=null && askItemInfo.getAdviser().getPrivateEquity()!=null ){
			String name = askItemInfo.getAdviser().getPrivateEquity().getShortName();
			if(TextUtils.isEmpty(name)){
				name = askItemInfo.getAdviser().getPrivateEquity().getFullName();
			}
			tvAnswerName.setText(name);
		}else{
			tvAnswerName.setText("");
		}
		tvAnswerDate.setText(askItemInfo.getAnsweredTimeFormat());
		// The price is rounded to whole yuan, e.g. 99.6 becomes "￥100". A price of zero or less
		// shows no text.
		if(askItemInfo.getPrice()>0){
			String price = String.format("%.0f", askItemInfo.getPrice());
			tvPrice.setText("￥" + price);
		}else{
			tvPrice.setText("");
		}
		tvResponseTime.setText(askItemInfo.getResponseTimeFormat());
		
		// The star value comes from the item's score object and is read only when that score
		// exists.
		if(askItemInfo.getScore()!=null){
			rbStar.setRating(askItemInfo.getScore().getStar());
		}
		rbStar.setEnabled(false);
		
		// This listener consumes taps on the name, so they do not reach the row listener below.
		tvAnswerName.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Without an adviser and its private equity there is no page to open.
				if(askItemInfo.getAdviser()==null || askItemInfo.getAdviser().getPrivateEquity()==null){
					return;
				}
				Bundle bundle = new Bundle();
				// The id of the private equity, not of the adviser, is passed as "agentId".
				bundle.putInt("agentId", askItemInfo.getAdviser().getPrivateEquity().getId());
				ActivityUtils.openPage(mContext, bundle, AgentDetailActivity.class);
			}
			
		});
		
		// Taps elsewhere on the row go to the callback with the tapped item; with no callback set
		// they are ignored.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	if(mCallBack!=null){
	        		mCallBack.onClickItem(askItemInfo);
	        	}
	         }
	     });
	}
}
