/*
 * Shows the open-delegation screen: onCreate sets the shared list layout and an orange action bar
 * with a back icon and title, and attaches no data or listeners.
 */
package com.synero.wealth.activity;

import android.os.Bundle;

import com.synero.wealth.R;

/** 
 * 开通托管
 */

public class OpenDelegateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		initView();
	}

	private void initView() {
		initActionBar();
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_open_delegation));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}
}
