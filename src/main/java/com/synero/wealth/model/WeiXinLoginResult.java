package com.synero.wealth.model;

/**
 * The WeChat login of the user: openid and access token from the WeChat authorization.
 */
public class WeiXinLoginResult {
	private String openid;
	private String access_token;
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
