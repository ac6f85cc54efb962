/*
 * Submits a real-name binding, made of a name and a card number, for the signed-in user. Submit
 * checks that both fields are non-empty, then RealNameTask calls UserService on a background
 * thread and posts the response to updateHandler. The handler shows a toast for the outcome and
 * closes the screen on status 200. The activity registers itself with ScreenManager when created,
 * and finish hides the soft keyboard before closing.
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

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.service.UserService;
import com.mobile.core.ScreenManager;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

public class RealApproveActivity extends BaseActivity implements View.OnClickListener {
    private EditText etUserName, etCardNumber;
    /**
     * The what code that RealNameTask posts and updateHandler matches.
     */
    private final int UPDATE_INFO = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_approve);
        // Adds this screen to the shared ScreenManager.
        ScreenManager.getScreenManager().addActivity(this);
        initView();
    }

    private void initView() {
        initActionBar();
        findViewById(R.id.btn_submit).setOnClickListener(this);
        etUserName = (EditText) findViewById(R.id.et_username);
        etCardNumber = (EditText) findViewById(R.id.et_card_number);
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_real_name));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                String userName = etUserName.getEditableText().toString();
                String cardNumber = etCardNumber.getEditableText().toString();
                // Fields are checked in order, name first, so only the first empty one gets a
                // toast and focus. Whitespace-only input passes, because isEmpty checks only
                // length.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check_phone_number);
                    etUserName.requestFocus();
                } else if (TextUtils.isEmpty(cardNumber)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_check_card_number);
                    etCardNumber.requestFocus();
                } else {
                    // The argument order (user id, name, card number) matches the params indexes
                    // passed to realNameBind in doInBackground.
                    new RealNameTask().execute(String.valueOf(SyneroWealthApp.getUserInfo().getId()), userName, cardNumber);
                }
            }
            break;
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish, while etUserName's window token is still attached.
        hideSoftInput();
        super.finish();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
    }

    /**
     * Each submit creates a new task, so its progressDialog field starts null and the dialog is
     * shown for every request.
     */
    class RealNameTask extends AsyncTask<String, Void, ApiResponse<ResponseResult>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(RealApproveActivity.this, "", getString(R.string.label_real_approving));
            }
        }

        @Override
        protected ApiResponse<ResponseResult> doInBackground(String... params) {
            ApiResponse<ResponseResult> response = new UserService().realNameBind(params[0], params[1], params[2]);
            // The dialog is dismissed once the call returns, before the result message is posted.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = response;
            updateHandler.sendMessage(msg);
            // The return value is unused; the response reaches the UI only through the message.
            return null;
        }
    }
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO: {
                    ApiResponse<ResponseResult> response = (ApiResponse<ResponseResult>) msg.obj;
                    if (response != null) {
                        // Statuses other than 200 and 500 produce no toast, and the screen stays
                        // open.
                        if ("200".equalsIgnoreCase(response.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), R.string.label_real_approve_success);
                            finish();
                        } else if ("500".equalsIgnoreCase(response.getStatus())){
                            ToastUtils.showShort(getApplicationContext(), response.getMessage());
                        }
                    } else {
                        // A null response from realNameBind shows the generic failure message.
                        ToastUtils.showShort(getApplicationContext(), R.string.label_real_approve_failed);
                    }
                }
            }
        }
    };
}
