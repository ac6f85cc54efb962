/*
 * Lets the user enter a phone number and a verification code. Tapping the code button starts a
 * countdown: a Runnable posted on the Handler reposts itself every second and keeps the button
 * disabled and grey until the count reaches zero. Submit only checks that both fields are
 * non-empty before closing the screen. finish hides the soft keyboard first, and onDestroy removes
 * any pending tick so the countdown cannot outlive the screen.
 */
package com.synero.wealth.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.synero.wealth.R;
import com.mobile.core.ScreenManager;
import com.mobile.helper.ToastUtils;

/**
 * 设置手机号
 */
public class SettingPhoneActivity extends BaseActivity implements  
		View.OnClickListener {

	private EditText etUserName;
	private EditText etVerificationCode;
	private Button btnVerification;
	/**
	 * The count starts at 60 and is decremented before anything is shown, so the first label reads
	 * 59; it is put back to 60 on reaching zero so the next tap starts a full countdown.
	 */
	private int currentSecond = 60;	//当前秒数，用于计时器
	Handler handler = new Handler();
	/**
	 * Each run takes one second off. From 60 the label shows 59 down to 1, and the 60th run
	 * restores the button's text, colours and enabled state.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			currentSecond --;
			if(currentSecond == 0){
				btnVerification.setText(R.string.label_get_veryfication_code);
				btnVerification.setEnabled(true);
				btnVerification.setBackgroundResource(R.drawable.orange_round);
				btnVerification.setTextColor(getResources().getColor(R.color.white));
				currentSecond = 60;
			}else{
				btnVerification.setText(String.format(getString(R.string.label_afresh_verification_code), currentSecond));
				btnVerification.setEnabled(false);
				btnVerification.setBackgroundResource(R.drawable.btn_gray_round);
				btnVerification.setTextColor(getResources().getColor(R.color.gray_line));
				// The Runnable reposts itself only on the nonzero branch, so the chain of ticks
				// ends by itself at zero.
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_phone);

		ScreenManager.getScreenManager().addActivity(this);

		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		initActionBar();
		btnVerification = (Button) findViewById(R.id.btn_verification_code);
		btnVerification.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		etUserName = (EditText) findViewById(R.id.et_username);
		etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_setting_phone));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verification_code:
			// 避免重复点击启动多个计时
			handler.removeCallbacks(runnable);
			// The first tick comes one second after the tap, so the button stays enabled for that
			// second. A second tap then only restarts the delay and does not reset currentSecond.
			handler.postDelayed(runnable, 1000);
			break;
		case R.id.btn_submit:
			String strUserName = etUserName.getEditableText().toString();
			String strVerifycationCode = etVerificationCode.getEditableText()
					.toString();

			// Only emptiness is checked, and the first empty field gets the toast and the focus.
			if (TextUtils.isEmpty(strUserName)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check_phone_number);
				etUserName.requestFocus();
				return;
			} else if (TextUtils.isEmpty(strVerifycationCode)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check__verification_code);
				etVerificationCode.requestFocus();
				return;
			}
			
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden before super.finish runs, so it is closed on every path that ends
		// this screen through finish.
		hideSoftInput();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// The name field's window token is used, so this depends on initView having assigned
		// etUserName.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
	}
}
