/*
 * Screen that asks for an email address, registers itself with ScreenManager and sets up an orange
 * title bar with a back icon and a white 18sp title. Tapping submit with an empty field shows a
 * toast and refocuses the field; any other text closes the screen. finish is overridden so the
 * soft keyboard is hidden first.
 */
package com.synero.wealth.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.synero.wealth.R;
import com.mobile.core.ScreenManager;
import com.mobile.helper.ToastUtils;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener{
	private EditText etUserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email);
		// Registration puts this screen among those ScreenManager tracks.
		ScreenManager.getScreenManager().addActivity(this);
		initView();
	}

	private void initView() {
		initActionBar();
		findViewById(R.id.btn_submit).setOnClickListener(this);
		etUserName = (EditText) findViewById(R.id.et_username);
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_bind_email));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18.0f);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String email = etUserName.getEditableText().toString();
			if (TextUtils.isEmpty(email)) {
				ToastUtils.showShort(getApplicationContext(), R.string.label_check_email);
				etUserName.requestFocus();
			} else {
				finish();
			}
			break;
		}
	}
	@Override
	public void finish() {
		hideSoftInput();
		super.finish();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
	}
}
