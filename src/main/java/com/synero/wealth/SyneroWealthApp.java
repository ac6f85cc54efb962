package com.synero.wealth;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.synero.wealth.model.User;
import com.synero.wealth.model.UserInfo;
import com.synero.wealth.model.WeiXinLoginResult;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.mobile.core.JsonHelper;

import java.io.IOException;

/**
 * Holds the process-wide state: the preferences, the local database, the image loader and the
 * logged-in user. userInfo is never null; a logged-out user has id 0.
 */
public class SyneroWealthApp extends Application {

    public static SharedPreferences mSharedPreferences;
    public static DbUtils dbUtils;
    public static BitmapUtils bitmapUtils;
    public static UserInfo userInfo = new User();
    /**
     * openid and access token of the last WeChat authorization.
     */
    public static WeiXinLoginResult weiXinLoginResult = new WeiXinLoginResult();

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        dbUtils = DbUtils.create(this);
        bitmapUtils = new BitmapUtils(this);
        getUserInfo();
    }

    /**
     * Reloads the user stored as JSON under "UserInfo" into userInfo and returns it. Nothing
     * stored, "" (logged out) or unreadable JSON gives a user with id 0.
     */
    public static UserInfo getUserInfo() {
        UserInfo info = null;
        String json = mSharedPreferences.getString("UserInfo", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                info = JsonHelper.convert(json, new TypeReference<UserInfo>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        userInfo = info != null ? info : new User();
        return userInfo;
    }

    /**
     * A new RequestParams for every request. It carries the logged-in user's id in the header
     * UserId, by which the server knows the caller; a logged-out user sends none.
     */
    public static RequestParams getRequesHeader() {
        RequestParams params = new RequestParams();
        UserInfo user = userInfo;
        if (user != null && user.getId() > 0) {
            params.addHeader("UserId", String.valueOf(user.getId()));
        }
        return params;
    }
}
