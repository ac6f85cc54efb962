/*
 * Choice screen with an orange title bar: one button opens BindUserActivity to attach an existing
 * account, the other opens RegisterActivity to create one. It registers with ScreenManager in
 * onCreate, so it is among the screens ScreenManager tracks.
 */
package com.synero.wealth.activity;

import android.os.Bundle;
import android.view.View;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.mobile.core.ScreenManager;

public class BindWeiXinActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_weixin);
		ScreenManager.getScreenManager().addActivity(this);
		initView();
	}

	private void initView() {
		initActionBar();
		findViewById(R.id.btn_bind_user).setOnClickListener(this);
		findViewById(R.id.btn_bind_new_user).setOnClickListener(this);
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_bing_account));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18.0f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_user:
			// Pages are opened through ActivityUtils.openPage with the application context, not
			// the activity.
			ActivityUtils.openPage(getApplicationContext(), BindUserActivity.class);
			break;
		case R.id.btn_bind_new_user:
			ActivityUtils.openPage(getApplicationContext(), RegisterActivity.class);
			break;
		}
	}
}
