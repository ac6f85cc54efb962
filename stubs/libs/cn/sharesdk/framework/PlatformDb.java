// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account a Platform stand-in keeps
// (user id, i.e. the WeChat openId, and access token); see Platform.showUser.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
