package com.synero.wealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows in a List and binds each one through convert on a
 * CommonViewHolder built from layoutId.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * The live list: setData keeps the caller's list itself, and getData hands it back, so
	 * changes made through getData show after notifyDataSetChanged.
	 */
	private List<T> mData;
	private final int layoutId;

	public CommonAdapter(Context context, int layoutId) {
		this(context, new ArrayList<T>(), layoutId);
	}

	public CommonAdapter(Context context, List<T> mData, int layoutId) {
		this.mContext = context;
		this.mData = mData;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.getViewHolder(mContext,
				convertView, parent, layoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(CommonViewHolder holder, T item);

	public List<T> getData() {
		return mData;
	}

	/**
	 * Replaces the rows and refreshes the list.
	 */
	public void setData(List<T> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * Appends the rows to the current ones and refreshes the list.
	 */
	public void addData(List<T> data) {
		if (mData == null) {
			mData = new ArrayList<T>();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}
}
