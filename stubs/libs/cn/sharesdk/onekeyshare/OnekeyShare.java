// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (a share menu, not rebuilt): show()
// opens no menu and shares nothing; it hands fresh content to the customize callback once for each
// platform the menu would offer (the one set by setPlatform, else all that are not hidden), and keeps
// that content in shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OnekeyShare {

    private static final String[] MENU = { Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME,
            SinaWeibo.NAME, QQ.NAME };

    /**
     * The content last handed out for each platform; stands for what the share would post (the
     * real API has no reader).
     */
    public static final Map<String, Platform.ShareParams> shared = new HashMap<String, Platform.ShareParams>();

    private final Set<String> mHidden = new HashSet<String>();
    private String mPlatform;
    private ShareContentCustomizeCallback mCallback;

    public void setSilent(boolean silent) {
    }

    public void setShareFromQQAuthSupport(boolean support) {
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void addHiddenPlatform(String platform) {
        mHidden.add(platform);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        if (mCallback == null) {
            return;
        }
        for (String name : MENU) {
            if (mPlatform != null ? mPlatform.equals(name) : !mHidden.contains(name)) {
                Platform.ShareParams params = new Platform.ShareParams();
                mCallback.onShare(ShareSDK.getPlatform(name), params);
                shared.put(name, params);
            }
        }
    }
}
