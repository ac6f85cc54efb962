/*
 * Lists stock search results, each row showing whether the stock is already among the user's saved
 * stocks and offering an add button when it is not. Adding marks the item, stamps it with the
 * current user's id, prefixes the code with a market tag, saves it to the local database and swaps
 * the buttons. The add and added indicators are always opposite in visibility, both driven by the
 * item's isAdded flag.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.model.MySelfStockInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchStockResultAdapter extends CommonAdapter<MySelfStockInfo> {

	public SearchStockResultAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}

	public SearchStockResultAdapter(Context mContext, List<MySelfStockInfo> mData, int layoutId) {
		super(mContext, mData, layoutId);
	}

	@Override
	public void convert(CommonViewHolder holder, final MySelfStockInfo stockBaseInfo) {
		TextView tvStockCode = holder.getView(R.id.tv_stock_code);
		TextView tvStockName = holder.getView(R.id.tv_stock_name);
		final TextView tvAdd = holder.getView(R.id.tv_add);
		final TextView tvAdded = holder.getView(R.id.tv_added);
		tvStockCode.setText(stockBaseInfo.getStockCode());
		tvStockName.setText(stockBaseInfo.getStockName());
		tvAdd.setVisibility(stockBaseInfo.isAdded() ? View.GONE : View.VISIBLE);
		tvAdded.setVisibility(stockBaseInfo.isAdded() ? View.VISIBLE : View.GONE);
		// Add to self-selected stocks
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and user id are set on the item before the save, so they remain set
				// even if the save throws.
				stockBaseInfo.setIsAdded(true);
				stockBaseInfo.setUserId(SyneroWealthApp.getUserInfo().getId());
				String stockCode = stockBaseInfo.getStockCode();
				try {
					// Codes starting with 6 or 9 are Shanghai, the rest Shenzhen
					if (stockCode.startsWith("6") || stockCode.startsWith("9")) {
						stockCode = "sh" + stockCode;
					} else {
						stockCode = "sz" + stockCode;
					}
					stockBaseInfo.setStockCode(stockCode);
					SyneroWealthApp.dbUtils.save(stockBaseInfo);
					// Visibility is set directly so the tapped row changes at once; the refresh
					// that follows rebinds all rows from their items.
					tvAdd.setVisibility(stockBaseInfo.isAdded() ? View.GONE : View.VISIBLE);
					tvAdded.setVisibility(stockBaseInfo.isAdded() ? View.VISIBLE : View.GONE);
					notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
