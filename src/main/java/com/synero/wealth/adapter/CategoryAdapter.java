/*
 * Binds one category row: its icon, picked from the category id through
 * ActivityUtils.getCategoryIcon, and its name.
 */
package com.synero.wealth.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.Category;

import java.util.List;

/**
 * Both constructors only pass through to CommonAdapter; this class adds nothing but the row
 * binding.
 */
public class CategoryAdapter extends CommonAdapter<Category>{

	public CategoryAdapter(Context mContext, int layoutId) {
		super(mContext, layoutId);
	}
	
	public CategoryAdapter(Context mContext, List<Category> mData, int layoutId){
		super(mContext, mData, layoutId);
	}
	
	@Override
	public void convert(CommonViewHolder holder, Category category) {
		ImageView ivCategory = holder.getView(R.id.iv_category);
		// The icon resource id is derived from the category id alone, not from the name.
		ivCategory.setImageResource(ActivityUtils.getCategoryIcon(category.getId()));
		TextView tvCategoryName = holder.getView(R.id.tv_category_name);
		tvCategoryName.setText(category.getName());
	}

}
