/*
 * Login screen with two ways in: a username and password sent by LoginTask, or WeChat
 * authorisation through ShareSDK followed by WeiLoginTask. ShareSDK's callbacks post to handler,
 * and its MSG_AUTH_COMPLETE case saves the openid and token, then starts WeiLoginTask. Both tasks
 * post the server reply to mHandler, with what 0 for password and 1 for WeChat. On status "200"
 * the user is stored as JSON under "UserInfo" in shared preferences, SyneroWealthApp reloads it,
 * and its code becomes the JPush alias. One mProgressDialog field is reused across all of these
 * steps.
 */
package com.synero.wealth.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.synero.wealth.ActivityOnlineService;
import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.UserInfo;
import com.synero.wealth.service.UserService;
import com.mobile.core.JsonHelper;
import com.mobile.core.ScreenManager;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
        PlatformActionListener {

    /**
     * Shared by the WeChat authorisation and both login tasks. The tasks reuse it while it is
     * showing and create a new one otherwise.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The what codes for handler, one for each ShareSDK outcome of the user-info request. mHandler
     * uses its own codes, 0 and 1.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private EditText etUserName;
    private EditText etPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        ScreenManager.getScreenManager().addActivity(this);
        initView();
    }

    private void initView() {
        initActionBar();
        hideActionBar();

        // Must exist before any ShareSDK callback arrives, since those callbacks post to it.
        // Created here, it runs handleMessage on the main thread.
        this.handler = new Handler(this);

        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRegister.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_weixin_login).setOnClickListener(this);

        etUserName = ((EditText) findViewById(R.id.et_username));
        etPassword = ((EditText) findViewById(R.id.et_password));
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_login));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

    /**
     * Every close, including the ones after a login, first hides the keyboard.
     */
    public void finish() {
        hideSoftInput();
        super.finish();
    }

    /** 隐藏输入键盘 */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the username field's window token. Both fields share one window, so this hides the
        // keyboard whichever field has focus.
        imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, so the keyboard is down before any toast, dialog or new page
        // appears.
        hideSoftInput();

        switch (view.getId()) {
        case R.id.btn_login:
            String userName = etUserName.getEditableText().toString();
            String password = etPassword.getEditableText().toString();

            // The checks run in order and stop at the first empty field, focusing it. For example,
            // with both fields empty only the username message is shown.
            if (TextUtils.isEmpty(userName)) {
                ToastUtils.showShort(getApplicationContext(), R.string.label_check_user_name);
                etUserName.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(getApplicationContext(), R.string.label_check_password);
                etPassword.requestFocus();
                return;
            }

            // Passes username then password, which LoginTask reads as params[0] and params[1].
            new LoginTask().execute(userName, password);
            break;
        case R.id.tv_forget_password:
            ActivityUtils.openPage(getApplicationContext(), ForgetPasswordActivity.class);
            break;
        case R.id.tv_register:
            ActivityUtils.openPage(getApplicationContext(), RegisterActivity.class);
            break;
        case R.id.btn_weixin_login:
            loginWithWeixin();
            break;
        }
    }

    /**
     * ShareSDK is initialised on every tap, before the WeChat platform is looked up.
     */
    private void loginWithWeixin() {
        // 初始化ShareSDK
        ShareSDK.initSDK(getApplicationContext());

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(wechat);
    }

    private void authorize(Platform plat) {
        // If no platform is returned, no dialog is shown and nothing else happens.
        if (plat == null) {
            return;
        }

        mProgressDialog = ProgressDialog.show(LoginActivity.this, null, getString(R.string.label_authing));

        // 设置分享事件回调
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // Asks for the user's own profile. The outcome comes back through onComplete, onError or
        // onCancel with action ACTION_USER_INFOR.
        plat.showUser(null);
    }

    /**
     * Packs the platform name, user id, token and raw profile map, in that order, into an Object[]
     * that MSG_AUTH_COMPLETE unpacks by index. Only the user-info action is forwarded.
     */
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] { platform.getName(), platform.getDb().getUserId(), platform.getDb().getToken(),
                    res };
            handler.sendMessage(msg);
        }
    }

    /**
     * Only the user-info action closes the dialog through MSG_AUTH_ERROR. The stack trace is
     * printed for every action.
     */
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    private Handler handler;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_AUTH_CANCEL:
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            Toast.makeText(getApplicationContext(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            break;
        case MSG_AUTH_ERROR:
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            Toast.makeText(getApplicationContext(), R.string.auth_error, Toast.LENGTH_SHORT).show();
            break;
        case MSG_AUTH_COMPLETE:
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            Object[] objs = (Object[]) msg.obj;
            String plat = (String) objs[0];
            String openId = (String) objs[1];
            String token = (String) objs[2];

            // Maps the ShareSDK platform name to a short label, with "" for anything else. The
            // label is only printed here; the login below always goes through the WeChat call.
            String platform = "";

            if (SinaWeibo.NAME.equalsIgnoreCase(plat)) {
                platform = "sina";
            } else if (Wechat.NAME.equalsIgnoreCase(plat)) {
                platform = "weixin";
            } else if (QQ.NAME.equalsIgnoreCase(plat)) {
                platform = "qq";
            }

            @SuppressWarnings("unchecked")
            HashMap<String, Object> res = (HashMap<String, Object>) objs[3];
            System.out.println("platform: " + platform + " openId: " + openId + " res: " + res);

            // Saved in SyneroWealthApp before the server call, so they are set whatever the reply
            // turns out to be.
            SyneroWealthApp.weiXinLoginResult.setAccess_token(token);
            SyneroWealthApp.weiXinLoginResult.setOpenid(openId);

            // Passes openid then token, which WeiLoginTask reads as params[0] and params[1].
            new WeiLoginTask().execute(openId, token);

            break;
        }
        return false;
    }

    /**
     * Initialised as a field, so it is bound to the main thread. Both login tasks post to it from
     * their worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                @SuppressWarnings("unchecked")
                ApiResponse<UserInfo> result = (ApiResponse<UserInfo>) msg.obj;

                // A null reply, a "500" with the server's message, or any other status keeps the
                // user here to try again. Only "200" closes the screen.
                if (result == null) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
                } else if ("200".equalsIgnoreCase(result.getStatus())) {
                    // A "200" with no user body still counts as success. Nothing is stored, but
                    // the toast, the service start and finish still happen.
                    if (result.getResult() != null) {
                        String json = JsonHelper.tojson(result.getResult());
                        SyneroWealthApp.mSharedPreferences.edit().putString("UserInfo", json).apply();
                        SyneroWealthApp.getUserInfo();

                        // This reads SyneroWealthApp.userInfo straight after getUserInfo() and
                        // relies on that call having filled it.
                        JPushInterface.setAlias(getApplicationContext(), SyneroWealthApp.userInfo.getCode(), null);
                    }

                    ToastUtils.showShort(getApplicationContext(), R.string.label_login_success);

                    // Only the password path starts ActivityOnlineService; the WeChat case below
                    // does not.
                    Intent onlineIntent = new Intent(LoginActivity.this, ActivityOnlineService.class);
                    startService(onlineIntent);

                    LoginActivity.this.finish();
                } else if ("500".equalsIgnoreCase(result.getStatus())) {
                    ToastUtils.showShort(getApplicationContext(), result.getMessage());
                } else {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
                }

                break;
            // 微信登录
            case 1:
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }

                @SuppressWarnings("unchecked")
                ApiResponse<UserInfo> weiXinResult = (ApiResponse<UserInfo>) msg.obj;

                // Same outcomes as case 0, except that "500" also opens BindWeiXinActivity and no
                // service is started.
                if (weiXinResult == null) {
                    ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
                } else {
                    if ("200".equalsIgnoreCase(weiXinResult.getStatus())) {
                        if (weiXinResult.getResult() != null) {
                            String json = JsonHelper.tojson(weiXinResult.getResult());
                            SyneroWealthApp.mSharedPreferences.edit().putString("UserInfo", json).apply();
                            SyneroWealthApp.getUserInfo();

                            JPushInterface.setAlias(getApplicationContext(), SyneroWealthApp.userInfo.getCode(), null);
                        }

                        ToastUtils.showShort(getApplicationContext(), R.string.label_login_success);

                        LoginActivity.this.finish();
                    } else if ("500".equalsIgnoreCase(weiXinResult.getStatus())) {
                        ToastUtils.showShort(getApplicationContext(), weiXinResult.getMessage());

                        ActivityUtils.openPage(getApplicationContext(), BindWeiXinActivity.class);
                    } else {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_login_failed);
                    }
                }

                // Runs after every outcome of this case. The WeChat path therefore always leaves
                // this screen, also after opening the bind page or showing a failure.
                LoginActivity.this.finish();

                break;
            }
        }
    };

    class LoginTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Creates a dialog only when none is showing, so a second one is not stacked over the
            // first.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = ProgressDialog.show(LoginActivity.this, null,
                        getString(R.string.label_auth_login_message));
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread. The reply, which may be null, is posted as what 0 for
            // mHandler to handle on the main thread.
            ApiResponse<UserInfo> result = new UserService().authLogin(params[0], params[1]);

            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            mHandler.sendMessage(msg);

            return null;
        }
    }

    class WeiLoginTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = ProgressDialog.show(LoginActivity.this, null,
                        getString(R.string.label_auth_login_message));
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Receives the openid and token from MSG_AUTH_COMPLETE. The reply is posted as what 1.
            ApiResponse<UserInfo> result = new UserService().weiXinAuthlogin(params[0], params[1]);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);

            return null;
        }
    }
}
