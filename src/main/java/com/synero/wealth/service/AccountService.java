/*
 * Client for the account endpoints of the app's REST API, where each method makes a single
 * request. A method builds RequestParams, mostly starting from SyneroWealthApp.getRequesHeader(),
 * and fills the placeholders of a path template with replaceUrl. It then runs the request through
 * the inherited execute against one fixed base address and decodes the returned string with
 * JsonHelper into the declared response type. HttpException and IOException are printed and
 * swallowed, so null is the failure value every caller must check, while other exceptions pass
 * through.
 */
package com.synero.wealth.service;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.model.AccountInfo;
import com.synero.wealth.model.MessageNotice;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.Transaction;
import com.synero.wealth.model.UserAsset;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.core.services.BaseService;

import java.io.IOException;

public class AccountService extends BaseService {
	private final String TAG = "AccountService";
	
	/**
	 * 获取个人账户信息
	 */
	public ApiResponse<AccountInfo> getMyAccountInfo(String userId){
		// Starts as null and is returned unchanged when execute or convert throws one of the two
		// caught exceptions.
		ApiResponse<AccountInfo> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("userId", userId, "/users/{userId}");
			String result = execute(HttpRequest.HttpMethod.GET, "https://apis.stockapp.example", url, params);
			// The anonymous TypeReference subclass keeps the full generic type
			// ApiResponse<AccountInfo> available at run time, which a plain class literal would
			// erase.
			apiResponse = JsonHelper.convert(result,
					new TypeReference<ApiResponse<AccountInfo>>() {});
		}catch(HttpException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}
	/**
	 * 获取用户资产
	 */
	public ApiResponse<UserAsset> getUserAsset(String userId){
		ApiResponse<UserAsset> apiResponse = null;
		// Unlike the other calls here, this one starts from an empty RequestParams in place of
		// SyneroWealthApp.getRequesHeader().
		RequestParams params = new RequestParams();
		try {
			String url = replaceUrl("userId", userId, "/users/{userId}/asset");
			String result = execute(HttpRequest.HttpMethod.GET, "https://apis.stockapp.example", url, params);
			apiResponse = JsonHelper.convert(result,
					new TypeReference<ApiResponse<UserAsset>>() {});
		}catch(HttpException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}
	/**
	 * 获取交易流水记录
	 */
	public ApiListResponse<Transaction> getTransactionsByUserId(String userId, String offset, String limit){
		ApiListResponse<Transaction> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		// offset and limit are sent as the caller's strings, with no numeric check here.
		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		try {
			// Here, and in getMessageNoticesByUserId, userId goes through String.valueOf, so a
			// null userId becomes the text "null" in the path, whereas getMyAccountInfo passes it
			// to replaceUrl unchanged.
			String url = replaceUrl("userId", String.valueOf(userId), "/users/{userId}/transactions");
			String result = execute(HttpRequest.HttpMethod.GET, "https://apis.stockapp.example", url, params);
			apiResponse = JsonHelper.convert(result, 
					new TypeReference<ApiListResponse<Transaction>>() {});
		}catch(HttpException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * 系统通知消息查询
	 */
	public ApiListResponse<MessageNotice> getMessageNoticesByUserId(String userId,
			String isRead, String offset, String limit) {
		ApiListResponse<MessageNotice> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		// category is added with a null value on every call, so callers cannot choose a category
		// through this method.
		params.addQueryStringParameter("category", null);
		params.addQueryStringParameter("isRead", isRead);
		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		try {
			String url = replaceUrl("userId", String.valueOf(userId),
					"/users/{userId}/notices");
			String result = execute(HttpRequest.HttpMethod.GET, "https://apis.stockapp.example", url, params);
			apiResponse = JsonHelper.convert(result,
					new TypeReference<ApiListResponse<MessageNotice>>() {
					});
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * 标记通知消息已读
	 */
	public ApiResponse<MessageNotice> markMessageRead(String userId, String noticeId) {
		ApiResponse<MessageNotice> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("userId", userId, "/users/{userId}/notices/{noticeId}");
			// The path returned by the first replaceUrl becomes the template for the second, so
			// {userId} is filled before {noticeId} and both end up in one path.
			url = replaceUrl("noticeId", noticeId, url);
			// This PUT sends only the header parameters and builds no request body here, so the
			// path alone identifies the notice.
			String result = execute(HttpRequest.HttpMethod.PUT, "https://apis.stockapp.example", url, params);
			apiResponse = JsonHelper.convert(result,
					new TypeReference<ApiResponse<MessageNotice>>() {
					});
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * 获取未读消息数量
	 */
	public ResponseResult getMessageCount(int userId) {
		// The count comes back as a bare ResponseResult rather than wrapped in ApiResponse, so it
		// is decoded with a TypeReference of that type directly.
		ResponseResult apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.addQueryStringParameter("category", null);
		try {
			// The int userId is turned into text first because replaceUrl takes strings; for
			// example, 42 becomes "42".
			String url = replaceUrl("userId", String.valueOf(userId), "/users/{userId}/notices/count");
			String result = execute(HttpRequest.HttpMethod.GET, "https://apis.stockapp.example", url, params);
			apiResponse = JsonHelper.convert(result,
					new TypeReference<ResponseResult>() {
					});
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}
}
