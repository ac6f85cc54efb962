/*
 * Resets a forgotten password in two server round trips: the verification-code button checks the
 * phone number and then requests a code, and the confirm button sends the new password with that
 * code. Both requests run in AsyncTasks. Their doInBackground hands the response to updateHandler
 * as a Message (UPDATE_RESULT for the code, UPDATE_INFO for the reset), so toasts and view changes
 * happen on the main thread. The shared verification object links the two steps: its key is stored
 * when a code arrives, its value is filled from the input on confirm, and confirm is refused while
 * the key is empty. A successful code request also starts a countdown that keeps the code button
 * disabled until it reaches zero.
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
import android.widget.EditText;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.Verification;
import com.synero.wealth.service.UserService;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhoneNumber;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etVerificationCode;
    private TextView tvCall;
    /**
     * Built once per screen and reused across requests: a later successful code request overwrites
     * its key, and every confirm overwrites its value before the reset call reads both.
     */
    private Verification verification = new Verification();
    private Button btnVerification;
    /**
     * Seconds left in the resend countdown; runnable decrements it on each tick and sets it back
     * to 60 when it reaches 0, ready for the next request.
     */
    private int currentSecond = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing, including the close that updateHandler triggers after
        // a successful reset.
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
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // The phone field's window token identifies this screen's window, so the keyboard closes
        // whichever field had focus.
        imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
    }

    private void initView() {
        initActionBar();
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        btnVerification = (Button) findViewById(R.id.btn_verification_code);
        btnVerification.setOnClickListener(this);
        etPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        tvCall = (TextView) findViewById(R.id.tv_call);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials whatever text tvCall currently shows.
                ActivityUtils.call(getApplicationContext(), tvCall.getText().toString());
            }
        });
    }

    private void initActionBar() {
        setActionBarBackable(false);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_retrieve_password));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18.0f);
    }


    /**
     * Created while the activity is built on the main thread, so runnable's button updates run on
     * the main thread too.
     */
    Handler handler = new Handler();
    /**
     * One countdown tick, first posted from updateHandler one second after a code key arrives. 60
     * becomes 59, the button shows the resend text with 59, turns gray and disabled, and the tick
     * reposts itself. On the tick that reaches 0 the button goes back to its enabled orange state
     * and no further tick is posted.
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
                btnVerification.setText(String.format(getString(R.string.label_afresh_verification_code), currentSecond));
                btnVerification.setEnabled(false);
                btnVerification.setBackgroundResource(R.drawable.btn_gray_round);
                btnVerification.setTextColor(getResources().getColor(R.color.gray_line));
                handler.postDelayed(runnable, 1000);
            }

        }
    };


    @Override
    public void onClick(View view) {
        // Both buttons share this listener, so the phone checks below apply to the code request
        // and the reset alike.
        hideSoftInput();
        String phoneNumber = etPhoneNumber.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShort(getApplicationContext(), R.string.label_check_phone_number);
            etPhoneNumber.requestFocus();
            return;
        }
        // Only the length is checked here: anything other than 11 characters, such as a 10-digit
        // entry, is rejected and focus returns to the field.
        if (etPhoneNumber.getEditableText().length() != 11) {
            ToastUtils.showShort(getApplicationContext(), R.string.label_input_correct_number);
            etPhoneNumber.requestFocus();
            return;
        }
        switch (view.getId()) {
            case R.id.btn_verification_code:
                // This repeats the earlier emptiness guard, so for this button only the task
                // launch is reached.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    new GetVerificationCodeTask().execute(phoneNumber);
                } else {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check_phone_number);
                }
                break;
            case R.id.btn_confirm:
                String verificationCode = etVerificationCode.getEditableText().toString();
                String password = etPassword.getEditableText().toString();
                String confirmPassword = etConfirmPassword.getEditableText().toString();
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check__verification_code);
                    etVerificationCode.requestFocus();
                    return;
                }
                // The typed code is stored before the key check so the same object carries both
                // the key and the value to resetPassword.
                verification.setValue(verificationCode);
                // An empty key means no code request has succeeded on this screen yet, so the user
                // is sent back to the code field instead of the reset being sent.
                if (verification == null || TextUtils.isEmpty(verification.getKey())) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check_verification_code);
                    etVerificationCode.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check_password);
                    etPassword.requestFocus();
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_input_password_limit_6);
                    etPassword.requestFocus();
                    return;
                }
                // Either helper matching is enough to reject the password; both run on the full
                // string after the length rule has passed.
                if(ActivityUtils.isOnlyNumber(password) || ActivityUtils.isOnlyWord(password)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_input_all_number_word);
                    etPassword.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword) || !confirmPassword.equals(password)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check_confirmpassword);
                    etConfirmPassword.requestFocus();
                    return;
                }
                // ResetPasswordTask reads only index 2 (the phone) and index 3 (the password), and
                // takes the code from the shared verification object rather than from index 1.
                new ResetPasswordTask().execute(phoneNumber, verificationCode, phoneNumber, password);
                break;
        }
    }

    // Called from a background thread: the toast is posted to the main looper, so the worker
    // thread returns and later tasks can run
    private void handleResult(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(getApplicationContext(), message);
            }
        });
    }

    /**
     * Asks for a code only when the phone check reports success; the code response then goes to
     * updateHandler as UPDATE_RESULT.
     */
    class GetVerificationCodeTask extends AsyncTask<String, Void, ApiResponse<ResponseResult>> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // Each click creates a new task, so each request gets its own dialog.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(
                        ForgetPasswordActivity.this, "",
                        getString(R.string.label_get_verification_code_message));
            }
        }

        @Override
        protected ApiResponse<ResponseResult> doInBackground(String... params) {
            ApiResponse<ResponseResult> apiResponse = null;
            UserService userService = new UserService();
            ApiResponse<ResponseResult> responseResultApiResponse = userService.checkPhoneNumber(params[0]);
            // A missing response or result is reported as a failed code request.
            if (responseResultApiResponse != null && responseResultApiResponse.getResult() != null) {
                ResponseResult responseResult = responseResultApiResponse.getResult();
                if (responseResult.getSuccess()) {
                    // This response, possibly null, is what updateHandler reads for the key and
                    // the countdown.
                    apiResponse = userService.getVerificationCode(params[0]);
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    Message msg = new Message();
                    msg.what = UPDATE_RESULT;
                    msg.obj = apiResponse;
                    updateHandler.sendMessage(msg);
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    // A failed phone check shows the server's message through the main looper.
                    handleResult(responseResult.getMessage());
                }
            } else {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                // An empty message has a null obj, which updateHandler reports with the generic
                // code-failure toast.
                updateHandler.sendEmptyMessage(UPDATE_RESULT);
            }
            // No onPostExecute is overridden, so this return value goes unused; results reach the
            // screen only through updateHandler and handleResult.
            return apiResponse;
        }
    }

    /**
     * Message codes for updateHandler: UPDATE_INFO carries the reset response and UPDATE_RESULT
     * carries the code response.
     */
    private final int UPDATE_INFO = 100;
    private final int UPDATE_RESULT = 101;
    /**
     * Bound to the main looper because it is created with the activity, so the tasks can send to
     * it from their worker threads.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    ApiResponse<String> result = (ApiResponse<String>) msg.obj;
                    if (result != null) {
                        // Statuses are compared as strings. "200" closes the screen with a success
                        // toast, "500" shows the server's message, and any other status or a null
                        // response shows the generic failure.
                        if ("200".equalsIgnoreCase(result.getStatus())) {
                            finish();
                            ToastUtils.showShort(getApplicationContext(), R.string.label_reset_password_success);
                        } else if ("500".equalsIgnoreCase(result.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), result.getMessage());
                        } else {
                            ToastUtils.showShort(getApplicationContext(), R.string.label_reset_password_failed);
                        }
                    } else {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_reset_password_failed);
                    }
                    break;
                case UPDATE_RESULT:
                    ApiResponse<ResponseResult> response = (ApiResponse<ResponseResult>) msg.obj;
                    if (response != null) {
                        if ("200".equalsIgnoreCase(response.getStatus())) {
                            // A 200 without a result still shows the success toast but stores no
                            // key and starts no countdown, so a later confirm is refused by the
                            // empty-key check.
                            if (response.getResult() != null) {
                                verification.setKey(response.getResult().getKey());
                                handler.postDelayed(runnable, 1000);
                            }
                            ToastUtils.showShort(getApplicationContext(), R.string.label_get_verification_code_success);
                        } else if ("500".equalsIgnoreCase(response.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), response.getMessage());
                        } else {
                            // For other statuses the message inside the result is preferred, with
                            // the generic failure text as a fallback.
                            if (response.getResult() != null) {
                                ToastUtils.showShort(getApplicationContext(), response.getResult().getMessage());
                            } else {
                                ToastUtils.showShort(getApplicationContext(), R.string.label_get_verification_code_failed);
                            }

                        }
                    } else {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_get_verification_code_failed);
                    }
                    break;
            }
        }

    };

    /**
     * Sends the phone number, the new password and the shared verification object in one call,
     * then forwards the response to updateHandler as UPDATE_INFO.
     */
    class ResetPasswordTask extends AsyncTask<String, Void, ApiResponse<String>> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(
                        ForgetPasswordActivity.this, "",
                        getString(R.string.label_reset_password_message));
            }
        }

        @Override
        protected ApiResponse<String> doInBackground(String... params) {
            ApiResponse<String> apiResponse = null;
            UserService userService = new UserService();
            apiResponse = userService.resetPassword(params[2], params[3], verification);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = apiResponse;
            updateHandler.sendMessage(msg);
            return apiResponse;
        }


    }
}
