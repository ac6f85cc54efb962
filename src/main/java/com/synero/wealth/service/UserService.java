package com.synero.wealth.service;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.UserInfo;
import com.synero.wealth.model.Verification;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiResponse;
import com.mobile.core.services.BaseService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Blocking REST calls for login, registration, verification codes and the bindings of an
 * account. Every method returns null when the request or parsing throws HttpException or
 * IOException, so callers must check for null before reading the result.
 */
public class UserService extends BaseService {
	private static final String HOST = "https://apis.stockapp.example";

	private static final TypeReference<ApiResponse<ResponseResult>> RESULT =
			new TypeReference<ApiResponse<ResponseResult>>() {};

	/**
	 * 账号密码登录; the login name may be the phone number.
	 */
	public ApiResponse<UserInfo> authLogin(String loginName, String password) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("userName", loginName);
		body.put("password", password);
		return send(HttpMethod.POST, "/users/login", jsonParams(body),
				new TypeReference<ApiResponse<UserInfo>>() {});
	}

	/**
	 * 微信登录; status "500" when no account is bound to the WeChat account.
	 */
	public ApiResponse<UserInfo> weiXinAuthlogin(String openId, String accessToken) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("openId", openId);
		body.put("accessToken", accessToken);
		return send(HttpMethod.POST, "/users/weixin/login", jsonParams(body),
				new TypeReference<ApiResponse<UserInfo>>() {});
	}

	/**
	 * 绑定微信到手机号账户 (phone and password of the account).
	 */
	public ApiResponse<ResponseResult> weiXinBind(String phone, String password, String openId, String accessToken) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("phoneNumber", phone);
		body.put("password", password);
		body.put("openId", openId);
		body.put("accessToken", accessToken);
		return send(HttpMethod.PUT, "/users/weixin", jsonParams(body), RESULT);
	}

	/**
	 * 绑定微信到当前登录用户
	 */
	public ApiResponse<ResponseResult> weiXinBind(String openId, String accessToken) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("openId", openId);
		body.put("accessToken", accessToken);
		String url = replaceUrl("userId", String.valueOf(SyneroWealthApp.userInfo.getId()), "/users/{userId}/weixin");
		return send(HttpMethod.PUT, url, jsonParams(body), RESULT);
	}

	/**
	 * 解除微信绑定
	 */
	public ApiResponse<ResponseResult> weiXinUnBind(String userId) {
		String url = replaceUrl("userId", userId, "/users/{userId}/weixin");
		return send(HttpMethod.DELETE, url, SyneroWealthApp.getRequesHeader(), RESULT);
	}

	/**
	 * 检查手机号; success is false with a message when the number cannot be used.
	 */
	public ApiResponse<ResponseResult> checkPhoneNumber(String phone) {
		String url = replaceUrl("phone", phone, "/users/phonenumber/{phone}/check");
		return send(HttpMethod.GET, url, SyneroWealthApp.getRequesHeader(), RESULT);
	}

	/**
	 * 获取手机验证码; the result's key goes back with the typed code.
	 */
	public ApiResponse<ResponseResult> getVerificationCode(String phone) {
		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.addQueryStringParameter("phoneNumber", phone);
		return send(HttpMethod.POST, "/verifications", params, RESULT);
	}

	/**
	 * 获取当前用户的验证码 (sent to the user's own phone).
	 */
	public ApiResponse<ResponseResult> getUserVerificationCode(String userId) {
		String url = replaceUrl("userId", userId, "/users/{userId}/verifications");
		return send(HttpMethod.POST, url, SyneroWealthApp.getRequesHeader(), RESULT);
	}

	/**
	 * 注册; wxOpenId, when not null, binds that WeChat account to the new user.
	 */
	public ApiResponse<UserInfo> registerUser(String phone, String password, String recommendCode,
			String wxOpenId, Verification verification) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("phoneNumber", phone);
		body.put("password", password);
		body.put("recommendCode", recommendCode);
		body.put("wxCode", wxOpenId);
		body.put("verification", verification);
		return send(HttpMethod.POST, "/users", jsonParams(body),
				new TypeReference<ApiResponse<UserInfo>>() {});
	}

	/**
	 * 重置密码
	 */
	public ApiResponse<String> resetPassword(String phone, String newPassword, Verification verification) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("phoneNumber", phone);
		body.put("password", newPassword);
		body.put("verification", verification);
		return send(HttpMethod.PUT, "/users/password", jsonParams(body),
				new TypeReference<ApiResponse<String>>() {});
	}

	/**
	 * 实名认证
	 */
	public ApiResponse<ResponseResult> realNameBind(String userId, String realName, String idCardNo) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("realName", realName);
		body.put("identityCard", idCardNo);
		String url = replaceUrl("userId", userId, "/users/{userId}/realname");
		return send(HttpMethod.PUT, url, jsonParams(body), RESULT);
	}

	/**
	 * One call to HOST, its reply parsed as type.
	 */
	private <T> T send(HttpMethod method, String url, RequestParams params, TypeReference<T> type) {
		T apiResponse = null;
		try {
			String result = execute(method, HOST, url, params);
			apiResponse = JsonHelper.convert(result, type);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * The header params with body as a UTF-8 JSON entity.
	 */
	private RequestParams jsonParams(Object body) {
		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.setContentType("application/json");
		try {
			params.setBodyEntity(new StringEntity(JsonHelper.tojson(body), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
}
