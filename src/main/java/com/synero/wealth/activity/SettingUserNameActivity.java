/*
 * Lets the user enter a name and a password, then closes the screen once both are non-empty. When
 * a field is empty, a short toast appears and that field gets the focus; the name check reuses the
 * phone-number check message. finish is overridden to hide the soft keyboard before the activity
 * closes. No data is sent or stored by the code shown here.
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

/**
 * 设置用户名
 */
public class SettingUserNameActivity extends BaseActivity implements  
		View.OnClickListener {

	private EditText etUserName;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_username);

		ScreenManager.getScreenManager().addActivity(this);

		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		initActionBar();
		findViewById(R.id.btn_submit).setOnClickListener(this);
		etUserName = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_username));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The text is read from the editable buffers at the moment of the click, so no copy of
			// the input is kept between clicks.
			String strUserName = etUserName.getEditableText().toString();
			String strPassword = etPassword.getEditableText()
					.toString();

			// The name is checked before the password, so when both are empty only the name field
			// gets the toast and the focus.
			if (TextUtils.isEmpty(strUserName)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_phone_number);
				etUserName.requestFocus();
				return;
			} else if (TextUtils.isEmpty(strPassword)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_password);
				etPassword.requestFocus();
				return;
			}
			
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden before super.finish, and this covers both the submit path and any
		// other caller of finish.
		hideSoftInput();
		super.finish();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// The name field's window token is used, so this needs initView to have run first.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
	}
}
