/*
 * Form for entering a withdrawal payment password twice. Submitting checks that the first entry is
 * non-empty and that the confirmation equals it, showing a toast and focusing the failing field.
 * If both checks pass, the screen closes. Nothing in these steps stores or sends the value. The
 * screen registers itself with ScreenManager when created, and closing it hides the soft keyboard
 * first.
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
 * Function 设置提现支付密码
 * 
 */
public class SettingChargePasswordActivity extends BaseActivity implements
		OnClickListener {

	private EditText etChargePassword,etConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_charge_password);

		ScreenManager.getScreenManager().addActivity(this);
		initView();
	}

	private void initView() {
		initActionBar();

		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		etChargePassword = (EditText) findViewById(R.id.et_charge_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(this.getResources().getColor(
				R.color.orange));
		setActionBarTitle(this.getString(R.string.label_setting_charge_password));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(this.getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Checks stop at the first failure and move focus to that field. The two entries must
		// match, letter case included, so "Ab1" and "aB1" fail. An empty confirmation fails.
		case R.id.btn_submit: {
			String newPassword = etChargePassword.getEditableText().toString();
			String confirmPassword = etConfirmPassword.getEditableText()
					.toString();

			// An empty first entry is reported before the confirmation is looked at, so only one
			// toast shows per tap.
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_new_charge_password);
				etChargePassword.requestFocus();
				break;
			}

			if (TextUtils.isEmpty(newPassword)
					|| (!(!TextUtils.isEmpty(confirmPassword) && newPassword
							.equals(confirmPassword)))) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_charge_confirmpassword);
				etConfirmPassword.requestFocus();
				break;
			}

			// Reached only when both checks pass, because each failure breaks out of the switch
			// first.
			finish();
			break;
		}
		}
	}

	/**
	 * Every path that closes the screen through finish hides the keyboard first.
	 */
	public void finish() {
		hideSoftInput();
		super.finish();
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token belongs to the field's window, so the keyboard is hidden whichever field has
		// focus.
		imm.hideSoftInputFromWindow(etChargePassword.getWindowToken(), 0);
	}

}
