// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a sign-in and share service, not rebuilt).
// showUser authorises without any network: the first authorisation makes this platform's account on
// the device, a user id "<name>-<random UUID>" that stays for the process, and every authorisation
// makes a new random token. It then reports onComplete(ACTION_USER_INFOR) on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isValid() {
        return mDb.getToken() != null;
    }

    public void removeAccount() {
        mDb.token = null;
    }

    public void showUser(String account) {
        if (mDb.userId == null) {
            mDb.userId = mName + "-" + UUID.randomUUID();
        }
        mDb.token = UUID.randomUUID().toString();
        final PlatformActionListener listener = mListener;
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", mDb.userId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
