/*
 * A screen with no behaviour beyond its layout and a back-enabled orange action bar titled with
 * the my-account label.
 */
package com.synero.wealth.activity;

import android.os.Bundle;

import com.synero.wealth.R;

public class MyAccountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initView();
	}
	
	private void initView(){
		initActionBar();
	}
	
	/**
	 * Back arrow, orange background and white 18-size title, as on the other secondary screens.
	 */
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_my_account));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
	}

}
