/*
 * Holds one inflated list row and caches lookups of its child views by id. getViewHolder either
 * inflates a new row or recovers the holder stored in a recycled row's tag, so the constructor's
 * setTag call is what ties a row view to its holder. Adapters then call getView or the chained
 * setters to fill the row. The click helpers attach listeners that forward taps to an
 * OnClickCallBack.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonViewHolder {
	/**
	 * Public field holding the last callback given to any of the three click-listener setters.
	 */
	public OnClickCallBack mOnClickListener;
	/**
	 * Cache from view id to child view, so a child that is found is searched for only once per
	 * row.
	 */
	private SparseArray<View> mViews;
	private View mConvertView;

	public CommonViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mViews = new SparseArray<View>();
		// The parent gives the root layout params from the XML; the row is not attached to it.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// 设置tag
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static CommonViewHolder getViewHolder(Context context,
			View convertView, ViewGroup parent, int layoutId, int position) {

		CommonViewHolder holder;
		// A null convertView means there is no row to reuse, so a new one is inflated. Otherwise
		// the row must have been built by this class, because its tag is cast back to
		// CommonViewHolder.
		if (convertView == null) {
			holder = new CommonViewHolder(context, parent, layoutId, position);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		return holder;
	}

	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入views
	 * 
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A miss also caches null, and the null check treats that as a miss again, so an id absent
		// from the layout is searched on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong view type fails with a ClassCastException at
		// the caller's assignment.
		return (T) view;
	}

	public View getConvertView() {

		return mConvertView;
	}

	/**
	 * The setters return this so calls can be chained, e.g. holder.setText(a,
	 * s).setImageResource(b, r).
	 */
	public CommonViewHolder setText(int viewId, String text) {
		TextView tv = this.getView(viewId);
		tv.setText(text);
		return this;
	}

	@SuppressWarnings("deprecation")
	public CommonViewHolder setImageResource(int viewId, int resId) {
		ImageView iv = this.getView(viewId);
		iv.setImageResource(resId);
		return this;
	}
	
	public CommonViewHolder setImageButton(int viewId, int resId) {
		ImageButton ib = this.getView(viewId);
		ib.setImageResource(resId);
		return this;
	}

	public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = this.getView(viewId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	/**
	 * false means GONE, so the hidden view also gives up its layout space.
	 */
	public void setVisibility(int viewId, boolean isVisible) {
		View view = this.getView(viewId);
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like setVisibility, but the view must be a LinearLayout or the cast fails.
	 */
	public void setLinearLayoutVisibility(int layoutId, boolean isVisible) {
		LinearLayout ll = this.getView(layoutId);
		if (isVisible) {
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置TextView点击事件
	 * 
	 * @param viewId
	 * @param callBack
	 * @return
	 */
	public CommonViewHolder setOnTextViewClickListener(int viewId,
			final OnClickCallBack callBack) {
		// mOnClickListener keeps the latest callback of the three set...ClickListener methods; each
		// view calls the callback that was registered for it.
		mOnClickListener = callBack;
		TextView tv = this.getView(viewId);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onClick(v);
				}

			}
		});
		return this;
	}
	
	/**
	 * Follows the same pattern as the TextView version, with the view cast to RelativeLayout.
	 */
	public CommonViewHolder setOnRelativeLayoutClickListener(int viewId,
			final OnClickCallBack callBack) {
		mOnClickListener = callBack;
		RelativeLayout rl = this.getView(viewId);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onClick(v);
				}

			}
		});
		return this;
	}
	
	public CommonViewHolder setOnLinearLayoutClickListener(int viewId,
			final OnClickCallBack callBack) {
		mOnClickListener = callBack;
		LinearLayout ll = this.getView(viewId);
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onClick(v);
				}

			}
		});
		return this;
	}
	

	/**
	 * 点击事件回调
	 */
	public interface OnClickCallBack {
		/**
		 * Receives the view that was tapped.
		 */
		public void onClick(View view);
	}

}
