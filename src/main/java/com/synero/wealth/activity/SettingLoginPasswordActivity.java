/*
 * Form for changing the login password, with fields for the old password, a new one and a
 * confirmation. Submitting checks them in that order. The first failure shows a toast, moves focus
 * to that field and stops without closing the screen. If all checks pass, the screen closes, and
 * nothing in these steps stores or sends the values. The screen registers with ScreenManager on
 * creation and hides the soft keyboard whenever it finishes.
 */
package com.synero.wealth.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.synero.wealth.R;
import com.mobile.core.ScreenManager;
import com.mobile.helper.ToastUtils;

/**
 * 
 * Function 设置登录登录密码
 * 
 */
public class SettingLoginPasswordActivity extends BaseActivity implements
		OnClickListener {

	private EditText etPassword, etNewPassword, etConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_login_password);

		ScreenManager.getScreenManager().addActivity(this);
		initView();
	}

	private void initView() {
		initActionBar();

		findViewById(R.id.btn_submit).setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.et_old_password);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(this.getResources().getColor(
				R.color.orange));
		setActionBarTitle(this.getString(R.string.label_setting_login_password));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(this.getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit: {
			String oldPassword = etPassword.getEditableText().toString();
			String newPassword = etNewPassword.getEditableText().toString();
			String confirmPassword = etConfirmPassword.getEditableText()
					.toString();

			// Only emptiness is checked for the old password. Its value is not compared with
			// anything here.
			if (TextUtils.isEmpty(oldPassword)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_old_password);
				etPassword.requestFocus();
				break;
			}

			// An empty new password is caught here, so the confirmation check below never runs
			// with an empty new password.
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_new_password);
				etNewPassword.requestFocus();
				break;
			}

			// The confirmation must be non-empty and equal to the new password, letter case
			// included. For example, "Pass1" and "pass1" are refused.
			if (TextUtils.isEmpty(confirmPassword)
					|| (!(!TextUtils.isEmpty(confirmPassword) && newPassword
							.equals(confirmPassword)))) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_login_confirmpassword);
				etConfirmPassword.requestFocus();
				break;
			}

			// Reached only after all three checks pass, because each failure uses break to leave
			// the switch before this line.
			finish();
			break;
		}
		}
	}

	/**
	 * The keyboard is hidden before the window goes, so it does not stay open over the previous
	 * screen.
	 */
	public void finish() {
		hideSoftInput();
		super.finish();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The new-password field's window token serves for the whole window, so it works whichever
		// of the three fields has focus.
		imm.hideSoftInputFromWindow(etNewPassword.getWindowToken(), 0);
	}

}
