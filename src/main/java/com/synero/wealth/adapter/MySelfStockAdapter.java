/*
 * Shows the user's saved stocks with price and change rate, and in edit mode lets each row be
 * deleted from both the list and the local database. setEditMode flips a shared flag and rebinds
 * all rows, which is what shows or hides every delete button. A delete tap first drops matching
 * entries through removeItem so the row disappears at once. It then removes the stored record for
 * the current user and that code; a database error is only printed. Tapping a row opens stock
 * details by code.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.StockDetailActivity;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.MySelfStockInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Iterator;
import java.util.List;

/**
 * description：My self select stock list
 */

public class MySelfStockAdapter extends CommonAdapter<MySelfStockInfo> {
	private Context mContext;
	/**
	 * Edit-mode flag read during every bind. It is false by default, so delete buttons start
	 * hidden.
	 */
	private boolean isEdit;

	public MySelfStockAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
		this.mContext = mContext;
	}

	public MySelfStockAdapter(Context mContext, List<MySelfStockInfo> mData, int layoutId) {
		super(mContext, mData, layoutId);
		this.mContext = mContext;
	}

	public void setEditMode(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public void convert(CommonViewHolder holder, final MySelfStockInfo stockInfo) {
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		TextView tvStockCode = holder.getView(R.id.tv_stock_code);
		TextView tvStockCurrentprice = holder.getView(R.id.tv_stockcurrentprice);
		TextView tvStockUpdownrate = holder.getView(R.id.tv_stockupdownrate);
		TextView tvDelete = holder.getView(R.id.tv_delete);
		int color = mContext.getResources().getColor(R.color.red);
		int greenColor = mContext.getResources().getColor(R.color.green);
		tvStockName.setText(stockInfo.getStockName());
		tvStockCode.setText(stockInfo.getStockCode());
		double price = stockInfo.getCurrentPrice();
		// Two decimals with rounding, e.g. 12.3 shows as "12.30" and 9.876 as "9.88".
		tvStockCurrentprice.setText(String.format("%.2f", price));
		// Font color: gray when suspended, rising red, otherwise green
		if(stockInfo.isSuspended()){
			tvStockCurrentprice.setTextColor(mContext.getResources().getColor(R.color.gray_line));
			tvStockUpdownrate.setTextColor(mContext.getResources().getColor(R.color.gray_line));
			tvStockUpdownrate.setText(mContext.getString(R.string.label_suspended));
		}else{
			double rate = stockInfo.getUpDownRate();
			tvStockUpdownrate.setText(ActivityUtils.formatRate(rate));
			// Only a strictly positive rate is red; a rate of exactly zero is shown green, like a
			// fall.
			tvStockUpdownrate.setTextColor(rate > 0 ? color : greenColor);
			tvStockCurrentprice.setTextColor(rate > 0 ? color : greenColor);
		}
		// Deletion
		tvDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory list is trimmed before the database call, so the row vanishes even
				// if the delete throws.
				removeItem(stockInfo.getStockCode());
				try {
					// The delete is scoped to the current user's id plus the stock code, so other
					// users' saved rows with the same code are left alone.
					SyneroWealthApp.dbUtils.delete(MySelfStockInfo.class, WhereBuilder.b("UserId", "=", SyneroWealthApp.getUserInfo().getId()).and("StockCode", "=", stockInfo.getStockCode()));
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		});
		// Item click opens the stock detail page
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("stockCode", stockInfo.getStockCode());
				ActivityUtils.openPage(mContext, extras, StockDetailActivity.class);
			}
		});
	}

	/**
	 * Removes every entry whose code matches ignoring case, so duplicates all go, then refreshes
	 * the list. With a null or empty list nothing changes and no refresh is triggered. The
	 * iterator's remove is used so the list can be changed while it is being walked.
	 */
	public void removeItem(String stockCode) {
		List<MySelfStockInfo> stocks = getData();
		if (stocks != null && stocks.size() > 0) {
			Iterator<MySelfStockInfo> iterator = stocks.iterator();
			while (iterator.hasNext()) {
				MySelfStockInfo item = iterator.next();
				if (item.getStockCode().equalsIgnoreCase(stockCode)) {
					iterator.remove();
				}
			}
			notifyDataSetChanged();
		}
	}
}
