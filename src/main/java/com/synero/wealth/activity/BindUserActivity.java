/*
 * Runs a two-step flow on background threads: BindUserTask sends the phone number, password,
 * WeChat openid and access token to UserService.weiXinBind, and a status of "200" starts
 * WeiLoginTask, which logs in with the same openid and token. Neither task uses onPostExecute;
 * each posts its ApiResponse to mHandler, where what 0 marks a bind result and what 1 a login
 * result. A successful login saves the user as JSON in shared preferences, sets the push alias and
 * clears the ScreenManager stack.
 */
package com.synero.wealth.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.UserInfo;
import com.synero.wealth.service.UserService;
import com.mobile.core.JsonHelper;
import com.mobile.core.ScreenManager;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

/**
 * Binds a phone/password account to the WeChat login held in SyneroWealthApp.weiXinLoginResult,
 * then logs in with that WeChat identity.
 */
public class BindUserActivity extends BaseActivity implements View.OnClickListener {
	private EditText etUserName;
	private EditText etPassword;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on that thread and may show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ApiResponse<ResponseResult> bindResult = (ApiResponse<ResponseResult>) msg.obj;
				// A null response shows the bind-failed toast; a status other than "200" or "500"
				// shows nothing, and in every bind case the form stays open for another try.
				if (bindResult != null) {
					if ("200".equalsIgnoreCase(bindResult.getStatus())) {
						ToastUtils.showShort(getApplicationContext(), R.string.label_bind_success);
						// The openid and access token are read again from SyneroWealthApp rather
						// than reused from the bind request.
						new WeiLoginTask().execute(new String[]{SyneroWealthApp.weiXinLoginResult.getOpenid(),SyneroWealthApp.weiXinLoginResult.getAccess_token()});
					} else if ("500".equalsIgnoreCase(bindResult.getStatus())) {
						ToastUtils.showShort(getApplicationContext(), bindResult.getMessage());
					}
				}else{
					ToastUtils.showShort(getApplicationContext(), R.string.label_bind_failed);
				}
				break;
			case 1:
				@SuppressWarnings("unchecked")
				ApiResponse<UserInfo> result = (ApiResponse<UserInfo>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						if (result.getResult() != null) {
							// Save first, then getUserInfo, so SyneroWealthApp.userInfo is read
							// for the alias only after the new JSON is stored under "UserInfo".
							String userInfo = JsonHelper.tojson(result.getResult());
							SyneroWealthApp.mSharedPreferences.edit().putString("UserInfo", userInfo).apply();
							SyneroWealthApp.getUserInfo();
							JPushInterface.setAlias(getApplicationContext(), SyneroWealthApp.userInfo.getCode(), null);
						}
						// Runs before the success toast; the screens handed to ScreenManager
						// include this activity, registered in onCreate.
						ScreenManager.getScreenManager().removeAllActivity();
						ToastUtils.showShort(getApplicationContext(), R.string.label_login_success);
					}else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(getApplicationContext(), result.getMessage());
					}else {
						ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
					}
				}else{
					ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
				}
				// Reached for every login outcome, so unlike a failed bind, a failed login also
				// closes the screen.
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user);
		ScreenManager.getScreenManager().addActivity(this);
		initView();
	}

	private void initView() {
		initActionBar();
		findViewById(R.id.btn_bind_user).setOnClickListener(this);
		etUserName = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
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
			String phoneNumber = etUserName.getEditableText().toString();
			String password = etPassword.getEditableText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtils.showShort(getApplicationContext(), R.string.label_check_phone_number);
				etUserName.requestFocus();
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils.showShort(getApplicationContext(), R.string.label_check_password);
				etPassword.requestFocus();
			} else {
				// With no WeChat login held, openId and accessToken stay empty and the request
				// still carries four parameters.
				String openId = "";
				String accessToken = "";
				if (SyneroWealthApp.weiXinLoginResult != null) {
					openId = SyneroWealthApp.weiXinLoginResult.getOpenid();
					accessToken = SyneroWealthApp.weiXinLoginResult.getAccess_token();
					
				}
				// Order must match weiXinBind's arguments: phone, password, openid, access token.
				new BindUserTask().execute(new String[]{phoneNumber,password,openId,accessToken});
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
	
	/**
	 * Shows a progress dialog, calls weiXinBind on its background thread and hands the response to
	 * mHandler as what 0; it returns null, so the AsyncTask result is unused.
	 */
	class BindUserTask extends AsyncTask<String, Void, ApiResponse<ResponseResult>> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(BindUserActivity.this, "", getString(R.string.label_binding));
			}
		}

		@Override
		protected ApiResponse<ResponseResult> doInBackground(String... params) {
			ApiResponse<ResponseResult> result = new UserService().weiXinBind(params[0], params[1], params[2], params[3]);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			return null;
		}
	}
	
	class WeiLoginTask extends AsyncTask<String, Void, Void> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(BindUserActivity.this, "", getString(R.string.label_auth_login_message));
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// params are the openid and access token passed from the bind handler; the response
			// reaches mHandler as what 1.
			ApiResponse<UserInfo> result = new UserService().weiXinAuthlogin(params[0], params[1]);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			mHandler.sendMessage(msg);
			return null;
		}
	}
}
