/*
 * Registers a new account from a phone number, password, confirmation, SMS code and optional
 * recommend code, then logs in with the same credentials. Button clicks check the input on the
 * main thread and start AsyncTasks. Each task calls UserService in doInBackground and hands the
 * ApiResponse to updateHandler as a Message whose what field picks the branch. A successful code
 * request stores the returned key in the shared verification object and starts the once-a-second
 * countdown on handler; registration needs that key, and its success in turn launches LoginTask. A
 * successful login saves the user JSON, sets the push alias and asks ScreenManager to close its
 * tracked activities.
 */
package com.synero.wealth.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.UserInfo;
import com.synero.wealth.model.Verification;
import com.synero.wealth.service.UserService;
import com.mobile.core.JsonHelper;
import com.mobile.core.ScreenManager;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

/**
 * @Description: 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds left before the code button is enabled again; runnable decrements it each tick and
     * sets it back to 60 when it reaches 0.
     */
    private int currentSecond = 60;
    private EditText etPhoneNumber, etPassword, etConfirmPassword, etVerificationCode, etRecommendNumber;
    /**
     * Carries the key from the code response (UPDATE_RESULT) and the typed code set in onClick.
     * registerUser receives this object, so registration is refused until a key has arrived.
     */
    private Verification verification = new Verification();
    private Button btnVerification, btnRegister;
    private CheckBox ckAgreement;

    /**
     * Message codes for updateHandler: registration result, verification-code result and login
     * result, in that order.
     */
    private final int UPDATE_INFO = 100;
    private final int UPDATE_RESULT = 101;
    private final int UPDATE_LOGIN = 102;

    /**
     * Built on the thread that creates the activity, the main thread, so handleMessage can touch
     * views even though every task sends its message from doInBackground. Status "200" is success
     * and "500" shows the server's own message; anything else, or a null response, falls back to a
     * local failure string.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            ApiResponse<UserInfo> registerResult = null;
            switch (msg.what) {
                case UPDATE_INFO:
                    registerResult = (ApiResponse<UserInfo>) msg.obj;
                    if (registerResult != null) {
                        if ("200".equalsIgnoreCase(registerResult.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), R.string.label_register_success);
                            // Login reads the fields as they are now, not the values that were
                            // sent to registerUser, so edits made while the request ran are what
                            // LoginTask sends.
                            String loginName = etPhoneNumber.getEditableText().toString();
                            String password = etPassword.getEditableText().toString();
                            new LoginTask().execute(loginName, password);
                        } else if ("500".equalsIgnoreCase(registerResult.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), registerResult.getMessage());
                        } else {
                            ToastUtils.showShort(getApplicationContext(), R.string.label_register_failed);
                        }
                    } else {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_register_failed);
                    }
                    break;
                case UPDATE_RESULT:// 获取验证码
                    ApiResponse<ResponseResult> codeResponse = (ApiResponse<ResponseResult>) msg.obj;
                    if (codeResponse != null) {
                        if ("200".equalsIgnoreCase(codeResponse.getStatus())) {
                            // 获取成功
                            if (codeResponse.getResult() != null) {
                                // Without this key the register button fails its key check in
                                // onClick, so a 200 with a null result still shows success but
                                // leaves registration blocked.
                                verification.setKey(codeResponse.getResult().getKey());
                                // 开始倒计时，避免重复点击启动多个计时
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 1000);
                            }
                            ToastUtils.showShort(getApplicationContext(), R.string.label_get_verification_code_success);
                        } else if ("500".equalsIgnoreCase(codeResponse.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), codeResponse.getMessage());
                        } else {
                            // For statuses other than 200 and 500, the result's own message is
                            // preferred when a result is present.
                            if (codeResponse.getResult() != null) {
                                ToastUtils.showShort(getApplicationContext(), codeResponse.getResult().getMessage());
                            } else {
                                // 加载数据失败
                                ToastUtils.showShort(getApplicationContext(), R.string.label_get_verification_code_failed);
                            }
                        }
                    } else {
                        // 加载数据失败
                        ToastUtils.showShort(getApplicationContext(), R.string.label_get_verification_code_failed);
                    }
                    break;

                case UPDATE_LOGIN:
                    ApiResponse<UserInfo> loginResponse = (ApiResponse<UserInfo>) msg.obj;
                    if (loginResponse != null) {
                        if ("200".equalsIgnoreCase(loginResponse.getStatus())) {
                            // The finish and removeAllActivity calls below run for any 200, even
                            // when the result is null and nothing was saved.
                            if (loginResponse.getResult() != null) {
                                // The JSON is written before SyneroWealthApp.getUserInfo() is
                                // called. The alias below reads SyneroWealthApp.userInfo only
                                // after that call, so keep this order.
                                String json = JsonHelper.tojson(loginResponse.getResult());
                                // Saved under the "UserInfo" key with apply, which updates the
                                // in-memory preferences at once and writes to disk asynchronously.
                                SyneroWealthApp.mSharedPreferences.edit().putString("UserInfo",
                                        json).apply();
                                // 重新获取用户信息
                                SyneroWealthApp.getUserInfo();
                                // 设置【推送设备别名】
                                JPushInterface.setAlias(getApplicationContext(), SyneroWealthApp.userInfo.getCode(), null);
                            }
                            ToastUtils.showShort(getApplicationContext(), R.string.label_login_success);
                            // finish first hides the keyboard (see the override), then
                            // ScreenManager.removeAllActivity is asked to close the activities it
                            // tracks.
                            finish();
                            ScreenManager.getScreenManager().removeAllActivity();
                        } else if ("500".equalsIgnoreCase(loginResponse.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), loginResponse.getMessage());
                        } else {
                            ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
                        }
                    } else {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        initActionBar();

        ckAgreement = (CheckBox) findViewById(R.id.ck_agreement);

        btnVerification = (Button) findViewById(R.id.btn_verification_code);
        btnVerification.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        etPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        etRecommendNumber = (EditText) findViewById(R.id.et_recommend_code);

        // Opens the agreement page in WebPageActivity through ActivityUtils.openPage, passing a
        // bundle with the "title" and "webUrl" keys.
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //访问网页链接
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.label_reg_agreement));
                bundle.putString("webUrl", "https://www.finance-app.example/user/RegAgreement");
                ActivityUtils.openPage(getApplicationContext(), bundle, WebPageActivity.class);
            }
        });
        // Register is enabled only while the agreement box is checked, and its colours switch with
        // it. Until the first change, the button keeps whatever state the layout gives it.
        ckAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnRegister.setEnabled(isChecked);
                btnRegister.setBackgroundResource(isChecked ? R.drawable.btn_orange_bg : R.drawable.btn_gray_round);
                btnRegister.setTextColor(getResources().getColor(isChecked ? R.color.white : R.color.gray_line));
            }
        });
    }

    private void initActionBar() {
        setActionBarBackable(false);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_register));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

    @Override
    public void onClick(View v) {
        // The phone check runs for both buttons, so neither a code request nor a registration
        // starts without exactly 11 characters. For example, a 10-character entry stops at the
        // length check.
        hideSoftInput();
        String phoneNum = etPhoneNumber.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort(this.getApplicationContext(), R.string.label_check_phone_number);
            etPhoneNumber.requestFocus();
            return;
        }
        if (etPhoneNumber.getEditableText().length() != 11) {
            ToastUtils.showShort(this.getApplicationContext(), R.string.label_input_correct_number);
            etPhoneNumber.requestFocus();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_verification_code:
                if (!TextUtils.isEmpty(phoneNum)) {
                    // The task checks the number on the server first and asks for a code only
                    // after that check succeeds.
                    new CheckAndGetVerificationCodeTask().execute(phoneNum);
                } else {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_check_phone_number);
                }
                break;
            case R.id.btn_register:
                String verificationCode = etVerificationCode.getEditableText().toString();
                String pwd = etPassword.getEditableText().toString();
                String confirmpwd = etConfirmPassword.getEditableText().toString();
                String recommendCode = etRecommendNumber.getEditableText().toString();
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_check__verification_code);
                    etVerificationCode.requestFocus();
                    return;
                }
                // The typed code is copied into verification before the key check, because
                // registerUser receives the code only through that object; the fourth task
                // argument is not passed on.
                verification.setValue(verificationCode);

                if (verification == null || TextUtils.isEmpty(verification.getKey())) {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_check_verification_code);
                    etVerificationCode.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_check_password);
                    etPassword.requestFocus();
                    return;
                }
                // Password rules, in order: non-empty, at least 6 characters, not matched by
                // ActivityUtils.isOnlyNumber or isOnlyWord, and equal to the confirmation. For
                // example, "abc123" passes the length test at exactly 6.
                if (pwd.length() < 6) {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_input_password_limit_6);
                    etPassword.requestFocus();
                    return;
                }
                if (ActivityUtils.isOnlyNumber(pwd) || ActivityUtils.isOnlyWord(pwd)) {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_input_all_number_word);
                    etPassword.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(confirmpwd) || !confirmpwd.equals(pwd)) {
                    ToastUtils.showShort(this.getApplicationContext(), R.string.label_check_confirmpassword);
                    etConfirmPassword.requestFocus();
                    return;
                }
                // Arguments are phone, password, recommend code and typed code; the recommend code
                // may be empty.
                new RegisterUserTask().execute(phoneNum, pwd, recommendCode, verificationCode);
                break;
        }
    }

    @Override
    public void finish() {
        hideSoftInput();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public void hideSoftInput() {
        // Any view's window token identifies the window; flag 0 hides the keyboard however it was
        // shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
    }

    /**
     * Checks the phone number first. A code is requested only if that check reports success. A
     * null response or result sends UPDATE_RESULT without a response, a failed code request.
     */
    class CheckAndGetVerificationCodeTask extends AsyncTask<String, Void, ApiResponse<ResponseResult>> {

        /**
         * Each task is a new instance, so this starts null and onPreExecute always shows a fresh
         * dialog.
         */
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(RegisterActivity.this, "", getString(R.string.label_get_verification_code_message));
            }
        }

        @Override
        protected ApiResponse<ResponseResult> doInBackground(String... params) {
            String phoneNumber = params[0];
            // 根据手机号获取验证码
            UserService userService = new UserService();
            ApiResponse<ResponseResult> response = userService.checkPhoneNumber(phoneNumber);
            if (response != null && response.getResult() != null) {
                ResponseResult responseResult = response.getResult();
                // Only a successful number check leads to the code request; that request's
                // response, even null, is sent as UPDATE_RESULT.
                if (responseResult.getSuccess()) {
                    ApiResponse<ResponseResult> apiResponse = userService.getVerificationCode(params[0]);
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    Message msg = new Message();
                    msg.what = UPDATE_RESULT;
                    msg.obj = apiResponse;
                    updateHandler.sendMessage(msg);
                    return apiResponse;
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    // Runs on the worker thread, which is why handleResult posts to the main
                    // looper.
                    handleResult(responseResult.getMessage());
                }
            } else {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                updateHandler.sendEmptyMessage(UPDATE_RESULT);
            }
            return null;
        }
    }

    /**
     * Both members run on the main looper. runnable reposts itself every second until the count
     * reaches 0, and onDestroy removes it.
     */
    Handler handler = new Handler();
    /**
     * Trace from 60: the first run, one second after a code arrives, shows 59 and disables the
     * button. The sixtieth run, 60 seconds in, reaches 0, restores the label and colours, enables
     * the button and resets to 60 without reposting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentSecond--;
            if (currentSecond == 0) {
                btnVerification.setText(R.string.label_get_veryfication_code);
                btnVerification.setEnabled(true);
                btnVerification.setBackgroundResource(R.drawable.orange_round);
                btnVerification.setTextColor(getResources().getColor(R.color.white));
                currentSecond = 60;
            } else {
                // label_afresh_verification_code is used as a format string, with the remaining
                // seconds as its argument.
                btnVerification.setText(String.format(getString(R.string.label_afresh_verification_code), currentSecond));
                btnVerification.setEnabled(false);
                btnVerification.setBackgroundResource(R.drawable.btn_gray_round);
                btnVerification.setTextColor(getResources().getColor(R.color.gray_line));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 注册
     */
    class RegisterUserTask extends AsyncTask<String, Void, ApiResponse<UserInfo>> {

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(RegisterActivity.this, "", getString(R.string.label_register_message));
            }
        }

        @Override
        protected ApiResponse<UserInfo> doInBackground(String... params) {
            UserService userService = new UserService();
            // wxCode is the openid from SyneroWealthApp.weiXinLoginResult when that is set,
            // otherwise null, and is sent along with the form values.
            String wxCode = SyneroWealthApp.weiXinLoginResult != null ? SyneroWealthApp.weiXinLoginResult
                    .getOpenid() : null;
            ApiResponse<UserInfo> response = userService.registerUser(params[0], params[1], params[2], wxCode, verification);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = response;
            // The UPDATE_INFO branch handles this; on status 200 it starts LoginTask.
            updateHandler.sendMessage(msg);
            return response;
        }
    }

    class LoginTask extends AsyncTask<String, Void, ApiResponse<UserInfo>> {

        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // LoginTask is created anew for each login, so mProgressDialog starts null and a
            // dialog is shown every time.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = ProgressDialog.show(RegisterActivity.this, null, getString(R.string
                        .label_auth_login_message));
            }
        }

        @Override
        protected ApiResponse<UserInfo> doInBackground(String... params) {
            UserService service = new UserService();
            // Sends the phone number and password read back from the form; the reply goes to the
            // UPDATE_LOGIN branch.
            ApiResponse<UserInfo> result = service.authLogin(params[0], params[1]);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            Message msg = new Message();
            msg.what = UPDATE_LOGIN;
            msg.obj = result;
            updateHandler.sendMessage(msg);
            return result;
        }
    }

    /**
     * Posts the toast from the calling worker thread to the main looper, so the worker returns
     * and later tasks can run.
     */
    private void handleResult(final String message) {
        // Binding to the main looper explicitly lets this be called from doInBackground, whose
        // thread has no looper of its own.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                ToastUtils.showShort(getApplicationContext(), message);
            }
        });
    }
}
