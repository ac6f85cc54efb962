/*
 * Shows the activity_edit_my_stock layout on creation and adds no behavior of its own beyond
 * BaseActivity.
 */
package com.synero.wealth.activity;

import android.os.Bundle;

import com.synero.wealth.R;

/**
 * @description 功能名称：编辑我的股票
 * 
 */
public class EditMyStockActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_stock);
	}

}
