/*
 * Lets the signed-in user request a verification code, then continue to the phone-binding or
 * email-binding screen chosen by the intent's "typeId". Tapping the code button runs
 * GetVerificationCodeTask with the user's id. Its background thread posts the response to
 * updateHandler, which toasts the outcome and, on a 200 status with a result, starts a 60-second
 * countdown. The countdown is a Runnable on handler that lowers currentSecond once a second and
 * keeps the button disabled until it reaches zero. Submitting a non-empty code opens the chosen
 * screen and finishes this one, hiding the keyboard.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.service.UserService;
import com.mobile.core.ScreenManager;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

public class FetchVerificationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvPhone;
	private EditText etVerificationCode;
	private Button btnVerification;
	/**
	 * 0 selects the phone flow (its title and SettingPhoneActivity); any other value selects the
	 * email flow (BindEmailActivity).
	 */
	private int typeId = 0;
	/**
	 * Seconds left on the resend countdown; starts at 60 and is set back to 60 when the countdown
	 * ends.
	 */
	private int currentSecond = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fetch_verification);
		ScreenManager.getScreenManager().addActivity(this);
		initView();
	}

	private void initView() {
		if (getIntent().getExtras() != null) {
			typeId = getIntent().getExtras().getInt("typeId", 0);
		}
		initActionBar();
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		// SyneroWealthApp.getUserInfo() must be non-null here, since its phone number is read
		// directly.
		tvPhone.setText(SyneroWealthApp.getUserInfo().getPhoneNumber());
		etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
		btnVerification = (Button) findViewById(R.id.btn_verification_code);
		btnVerification.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
	@SuppressWarnings("deprecation")
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(typeId == 0 ? getString(R.string.label_modify_bind_phone)
				: getString(R.string.label_modify_bind_email));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verification_code:
			// Each tap starts its own request, passing the user's id as a string.
			new GetVerificationCodeTask().execute(new String[] { String
					.valueOf(SyneroWealthApp.getUserInfo().getId()) });
			break;
		case R.id.btn_submit:
			String code = etVerificationCode.getEditableText().toString();
			// An empty code shows a hint toast and returns focus to the field instead of leaving
			// the screen.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_check__verification_code);
				etVerificationCode.requestFocus();
			} else {
				Class<? extends android.app.Activity> targetClass = typeId == 0 ? SettingPhoneActivity.class
						: BindEmailActivity.class;
				ActivityUtils.openPage(getApplicationContext(), targetClass);
				finish();
			}
			break;
		}
	}

	@Override
	public void finish() {
		// 退出时隐藏键盘
		hideSoftInput();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	Handler handler = new Handler();

	/**
	 * The first run comes 1000 ms after a successful request, so the button first reads 59. Each
	 * run reschedules itself until currentSecond reaches 0; then the button is re-enabled and
	 * restyled orange, and the counter is reset to 60 without rescheduling.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			currentSecond--;
			if (currentSecond == 0) {
				btnVerification.setText(R.string.label_get_veryfication_code);
				btnVerification.setEnabled(true);
				btnVerification.setBackgroundResource(R.drawable.orange_round);
				btnVerification
						.setTextColor(getResources().getColor(R.color.white));
				currentSecond = 60;
			} else {
				btnVerification.setText(String.format(
						getString(R.string.label_afresh_verification_code),
						currentSecond));
				btnVerification.setEnabled(false);
				btnVerification
						.setBackgroundResource(R.drawable.btn_gray_round);
				btnVerification
						.setTextColor(getResources().getColor(R.color.gray_line));
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput() {
		// Uses the code field's window token, so initView must have bound etVerificationCode
		// before finish() runs.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etVerificationCode.getWindowToken(), 0);
	}

	/**
	 * 获取用户验证码
	 * 
	 */
	class GetVerificationCodeTask extends
			AsyncTask<String, Void, ApiResponse<ResponseResult>> {
		/**
		 * Created once per task in onPreExecute and cancelled in doInBackground right after the
		 * service call returns.
		 */
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(
						FetchVerificationActivity.this,
						"",
						getString(R.string.label_get_verification_code_message));
			}
		};

		@Override
		protected ApiResponse<ResponseResult> doInBackground(String... params) {
			ApiResponse<ResponseResult> result = new UserService()
					.getUserVerificationCode(params[0]);
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			Message msg = new Message();
			msg.what = UPDATE_RESULT;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			return result;
		}
	}

	/**
	 * Message code passed only from GetVerificationCodeTask to updateHandler.
	 */
	private final int UPDATE_RESULT = 101;
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_RESULT:
				@SuppressWarnings("unchecked")
				ApiResponse<ResponseResult> result = (ApiResponse<ResponseResult>) msg.obj;
				if (result != null) {
					// Statuses are checked in order: 200 toasts success and starts the countdown
					// only when a result exists; 500 toasts the server message; any other status
					// with a result toasts that result's message; anything else, including a null
					// response, shows the generic failure text.
					if ("200".equalsIgnoreCase(result.getStatus())) {
						if (result.getResult() != null) {
							// 避免重复点击启动多个计时
							handler.removeCallbacks(runnable);
							handler.postDelayed(runnable, 1000);
						}
						ToastUtils
								.showShort(
										getApplicationContext(),
										R.string.label_get_verification_code_success);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					} else if (result.getResult() != null) {
						ToastUtils.showShort(getApplicationContext(), result
								.getResult().getMessage());
					} else {
						ToastUtils.showShort(getApplicationContext(),
								R.string.label_get_verification_code_failed);
					}
				} else {
					ToastUtils.showShort(getApplicationContext(),
							R.string.label_get_verification_code_failed);
				}
				break;

			default:
				break;
			}
		}
	};

}
