/*
 * Binds one message notice row with its category label, title, content and creation time, and
 * forwards row taps to an optional OnItemCallBack. The two string arrays are read from resources
 * once per adapter and act as a parallel lookup: a category value at some index is shown with the
 * text at the same index.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.impl.OnItemCallBack;
import com.synero.wealth.model.MessageNotice;

import java.util.List;

public class MessageNoticeAdapter extends CommonAdapter<MessageNotice>{
	
	private OnItemCallBack mCallBack;
	/**
	 * Display labels, index-aligned with noticeCategoryValue.
	 */
	private String[] noticeCategoryText;
	/**
	 * Category codes as sent with each message; the array must hold at least six entries because
	 * convert reads indices 0 to 5.
	 */
	private String[] noticeCategoryValue;

	public MessageNoticeAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
		noticeCategoryText = mContext.getResources().getStringArray(R.array.notice_category_text);
		noticeCategoryValue = mContext.getResources().getStringArray(R.array.notice_category_value);
	}
	
	public MessageNoticeAdapter(Context mContext, List<MessageNotice> mData, int layoutId){
		super(mContext, mData, layoutId);
		noticeCategoryText = mContext.getResources().getStringArray(R.array.notice_category_text);
		noticeCategoryValue = mContext.getResources().getStringArray(R.array.notice_category_value);
	}
	
	/**
	 * Sets the row tap listener; the callback receives the tapped MessageNotice.
	 */
	public void setAskItemCallBack(OnItemCallBack callBack){
		this.mCallBack = callBack;
	}
	
	@Override
	public void convert(CommonViewHolder holder, final MessageNotice message) {
		TextView tvType = holder.getView(R.id.tv_type);
		TextView tvTitle = holder.getView(R.id.tv_title);
		TextView tvContent = holder.getView(R.id.tv_content);
		TextView tvDate = holder.getView(R.id.tv_date);
		
		String category = message.getCategory();
		String categoryText = "";
		// Values are matched ignoring case, in array order, and the first match wins; a null
		// category or one matching none of the six leaves the label empty.
		if(noticeCategoryValue[0].equalsIgnoreCase(category)){
			categoryText = noticeCategoryText[0];
		}
		else if(noticeCategoryValue[1].equalsIgnoreCase(category)){
			categoryText = noticeCategoryText[1];
		}
		else if(noticeCategoryValue[2].equalsIgnoreCase(category)){
			categoryText = noticeCategoryText[2];
		}
		else if(noticeCategoryValue[3].equalsIgnoreCase(category)){
			categoryText = noticeCategoryText[3];
		}
		else if(noticeCategoryValue[4].equalsIgnoreCase(category)){
			categoryText = noticeCategoryText[4];
		}
		else if(noticeCategoryValue[5].equalsIgnoreCase(category)){
			categoryText = noticeCategoryText[5];
		}
		
		tvType.setText(categoryText);
		tvTitle.setText(message.getTitle());
		tvContent.setText(message.getContent());
		tvDate.setText(message.getCreatedTime());
		
		// Without a callback set, the tap is ignored.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	if(mCallBack!=null){
	        		mCallBack.onClickItem(message);
	        	}
	         }
	     });
	}

}
