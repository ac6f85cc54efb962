/*
 * Wraps the ask, adviser and agent endpoints of one base address in typed methods that callers use
 * as plain synchronous calls. Each method builds its RequestParams, may add query values, a JSON
 * body or a filled path template, and passes method, base, path and params to the inherited
 * execute. The response text then goes through JsonHelper.convert with a TypeReference, giving an
 * ApiResponse for one object or an ApiListResponse for lists. The methods share no fields with one
 * another; their only outside input is SyneroWealthApp, which supplies request headers and, for
 * two methods, the current user.
 */
package com.synero.wealth.service;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.model.Adviser;
import com.synero.wealth.model.AgentDetail;
import com.synero.wealth.model.AskContent;
import com.synero.wealth.model.AskItemDetail;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.model.Category;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.ScoreModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.core.services.BaseService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Client for the ask, adviser and agent endpoints. Every method makes one blocking call through
 * execute and returns null when execute throws HttpException or IOException, after printing the
 * stack trace. Callers must null-check each result. Methods that start from new RequestParams send
 * nothing from SyneroWealthApp.getRequesHeader; the rest start from it.
 */
public class AskService extends BaseService {

	private final String TAG = AskService.class.getSimpleName();

	/**
	 * Fetches the ask categories with empty params, so no value from getRequesHeader goes with the
	 * request. Compare this with the per-user list methods further down, which start from that
	 * header.
	 */
	public ApiListResponse<Category> getCategories() {

		ApiListResponse<Category> apiResponse = null;

		RequestParams params = new RequestParams();

		try {

			// The base address and the path go to execute as separate arguments, so only the path
			// differs from one method to the next.
			String result = execute(HttpMethod.GET, "https://api.service.example", "/settings/askcategories", params);
			// The anonymous TypeReference subclass keeps the full generic type
			// ApiListResponse<Category> at runtime, which Jackson needs to build the list elements
			// as Category rather than as generic maps.
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<Category>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Pages through the asks of one category with plain RequestParams, so the request is sent
	 * without header values from SyneroWealthApp.
	 */
	public ApiListResponse<AskItemInfo> getAskListByCategoryId(String categoryId, boolean isPrice, String offset,
			String limit) {

		ApiListResponse<AskItemInfo> apiResponse = null;

		RequestParams params = new RequestParams();

		// Offset and limit are passed through as the caller's text, unchanged; for example offset
		// "20" with limit "10" goes out as offset=20&limit=10.
		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("categoryId", categoryId);
		params.addQueryStringParameter("isPrice", String.valueOf(false));

		try {

			String result = execute(HttpMethod.GET, "https://api.service.example", "/asks", params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AskItemInfo>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Loads one ask by id and sends the app's request header along with it.
	 */
	public ApiResponse<AskItemDetail> getAskListDetail(int askId) {

		ApiResponse<AskItemDetail> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		try {
			// String.valueOf gives the int in decimal text, so askId 42 becomes "42", and
			// replaceUrl receives it with the "askId" key and the template holding {askId}.
			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}");
			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<AskItemDetail>>() {
			});
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Sends a PUT with only the header params and no body; the id in the path is all the request
	 * carries about the ask.
	 */
	public ApiResponse<ResponseResult> unlockAsk(int askId) {

		ApiResponse<ResponseResult> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		try {

			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}/freeunlock");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Sends the score as the JSON body of a PUT to the ask's score path.
	 */
	public ApiResponse<ResponseResult> addScore(int askId, ScoreModel score) {

		ApiResponse<ResponseResult> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();
		// The content type marks the body as JSON, matching the text that JsonHelper.tojson
		// produces on the next step.
		params.setContentType("application/json");

		String body = JsonHelper.tojson(score);

		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run in practice.
			params.setBodyEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}/score");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Sends extra ask content for an existing ask as a JSON PUT and returns the ask detail from
	 * the response.
	 */
	public ApiResponse<AskItemDetail> addAsk(int askId, AskContent askContent) {

		ApiResponse<AskItemDetail> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.setContentType("application/json");

		String body = JsonHelper.tojson(askContent);

		try {
			params.setBodyEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}/addask");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<AskItemDetail>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Creates a new ask by POSTing the content as JSON to the same /asks path that
	 * getAskListByCategoryId reads with GET; only the HTTP method tells the two apart.
	 */
	public ApiResponse<AskItemDetail> createAsk(AskContent askContent, boolean isRandom) {

		ApiResponse<AskItemDetail> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.setContentType("application/json");

		String body = JsonHelper.tojson(askContent);

		try {
			params.setBodyEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			// No path template is filled here, since the new ask's id is not known until the
			// response comes back in the AskItemDetail.
			String result = execute(HttpMethod.POST, "https://api.service.example", "/asks", params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<AskItemDetail>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Lists the asks of one user, starting from the request header rather than from empty params.
	 */
	public ApiListResponse<AskItemInfo> getAskListByUserId(String userId, boolean isPrice, String offset, String limit) {

		ApiListResponse<AskItemInfo> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("isPrice", String.valueOf(false));

		try {

			// userId is already a String, so String.valueOf leaves it as is, except that a null
			// userId becomes the text "null" in the path.
			String url = replaceUrl("userId", String.valueOf(userId), "/users/{userId}/asks");
			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AskItemInfo>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Same query and header as getAskListByUserId; only the path suffix /asks/unlocked differs.
	 */
	public ApiListResponse<AskItemInfo> getUnlockAskListByUserId(String userId, boolean isPrice, String offset,
			String limit) {

		ApiListResponse<AskItemInfo> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("isPrice", String.valueOf(false));

		try {

			String url = replaceUrl("userId", String.valueOf(userId), "/users/{userId}/asks/unlocked");
			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AskItemInfo>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Lists the asks addressed to an adviser, filtered by whether they have been answered.
	 */
	public ApiListResponse<AskItemInfo> getAdviserAskListByUserId(String userId, boolean isAnswered, String offset,
			String limit) {

		ApiListResponse<AskItemInfo> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		// The boolean goes out as the text "true" or "false".
		params.addQueryStringParameter("isAnswered", String.valueOf(isAnswered));

		try {

			String url = replaceUrl("userId", String.valueOf(userId), "/advisers/{userId}/asks");
			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AskItemInfo>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Posts an adviser's answer as a JSON PUT to the answer path and returns the updated ask
	 * detail.
	 */
	public ApiResponse<AskItemDetail> answerAsk(int askId, AskContent askContent) {

		ApiResponse<AskItemDetail> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.setContentType("application/json");

		String body = JsonHelper.tojson(askContent);

		try {
			params.setBodyEntity(new StringEntity(body, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}/answer");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<AskItemDetail>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Closes an ask with a DELETE request that carries header params and no body.
	 */
	public ApiResponse<ResponseResult> closeAnswer(int askId) {

		ApiResponse<ResponseResult> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		try {

			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}/close");
			String result = execute(HttpMethod.DELETE, "https://api.service.example", url, params);

			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Loads one adviser's profile by user id, with the request header.
	 */
	public ApiResponse<Adviser> getAdviserInfo(int userId) {

		ApiResponse<Adviser> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("userId", String.valueOf(userId), "/advisers/{userId}");
			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<Adviser>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Fetches the popular advisers with fixed paging and no header values.
	 */
	public ApiListResponse<Adviser> getPopularAdviser() {

		ApiListResponse<Adviser> apiResponse = null;

		RequestParams params = new RequestParams();

		// The offset "0" and limit "12" are fixed here, so every call asks for the same first page
		// of up to twelve advisers, whatever the caller has already shown.
		params.addQueryStringParameter("offset", "0");
		params.addQueryStringParameter("limit", "12");

		try {

			String result = execute(HttpMethod.GET, "https://api.service.example", "/advisers/popularity", params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<Adviser>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;

	}

	/**
	 * Refusal is a POST that also carries the current user's id as a query parameter, read from
	 * SyneroWealthApp.getUserInfo().
	 */
	public ApiResponse<ResponseResult> refuseAnswer(int askId) {
		ApiResponse<ResponseResult> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();
		params.addQueryStringParameter("userId", String.valueOf(SyneroWealthApp.getUserInfo().getId()));

		try {
			String url = replaceUrl("askId", String.valueOf(askId), "/asks/{askId}/refused");
			String result = execute(HttpMethod.POST, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Follows an adviser with a body-less PUT; cancelAdviser below differs only in the /canceled
	 * suffix.
	 */
	public ApiResponse<ResponseResult> followAdviser(int userId) {
		ApiResponse<ResponseResult> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("userId", String.valueOf(userId), "/advisers/{userId}/followed");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * Reverses followAdviser through the /canceled path with the same header and method.
	 */
	public ApiResponse<ResponseResult> cancelAdviser(int userId) {
		ApiResponse<ResponseResult> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("userId", String.valueOf(userId), "/advisers/{userId}/canceled");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * Pages through agents with bare params, so it can be called without anything from
	 * getRequesHeader.
	 */
	public ApiListResponse<AgentDetail> getAgents(String offset, String limit) {
		ApiListResponse<AgentDetail> apiResponse = null;

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);

		try {
			String result = execute(HttpMethod.GET, "https://api.service.example", "/agents", params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AgentDetail>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Loads one agent; the header is added only when there is a current user with a positive id.
	 */
	public ApiResponse<AgentDetail> getAgentDetail(int agentId) {
		ApiResponse<AgentDetail> apiResponse = null;

		RequestParams params;
		// A user id of zero or below takes the else branch, so the request goes out with empty
		// RequestParams; for example id 0 sends no header, while id 7 sends getRequesHeader.
		if (SyneroWealthApp.getUserInfo().getId() > 0) {
			params = SyneroWealthApp.getRequesHeader();
		} else {
			params = new RequestParams();
		}

		try {
			String url = replaceUrl("agentId", String.valueOf(agentId), "/agents/{agentId}");

			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<AgentDetail>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}

	/**
	 * Follows an agent with a body-less PUT to the /followed path.
	 */
	public ApiResponse<ResponseResult> followAgent(int agentId) {
		ApiResponse<ResponseResult> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("agentId", String.valueOf(agentId), "/agents/{agentId}/followed");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * Undoes followAgent; note the suffix here is /unfollowed, while the adviser version uses
	 * /canceled.
	 */
	public ApiResponse<ResponseResult> cancelAgent(int agentId) {
		ApiResponse<ResponseResult> apiResponse = null;
		RequestParams params = SyneroWealthApp.getRequesHeader();
		try {
			String url = replaceUrl("agentId", String.valueOf(agentId), "/agents/{agentId}/unfollowed");
			String result = execute(HttpMethod.PUT, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiResponse<ResponseResult>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apiResponse;
	}

	/**
	 * Pages through one agent's asks with bare params, like getAskListByCategoryId; a null agentId
	 * becomes the text "null" in the path.
	 */
	public ApiListResponse<AskItemInfo> getAskListByAgentId(String agentId, boolean isPrice, String offset, String limit) {
		ApiListResponse<AskItemInfo> apiResponse = null;

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);
		params.addQueryStringParameter("isPrice", String.valueOf(false));

		try {

			String url = replaceUrl("agentId", String.valueOf(agentId), "/agents/{agentId}/asks");
			String result = execute(HttpMethod.GET, "https://api.service.example", url, params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AskItemInfo>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}
	
	/**
	 * Lists the agents the current user follows; the user is not named in the path or the query,
	 * so the request carries only the header from getRequesHeader plus the paging values.
	 */
	public ApiListResponse<AgentDetail> getMyFollowAgents(String offset, String limit) {
		ApiListResponse<AgentDetail> apiResponse = null;

		RequestParams params = SyneroWealthApp.getRequesHeader();

		params.addQueryStringParameter("offset", offset);
		params.addQueryStringParameter("limit", limit);

		try {
			// This uses the fixed path /agents/attention, so no replaceUrl step is needed before
			// execute.
			String result = execute(HttpMethod.GET, "https://api.service.example", "/agents/attention", params);
			apiResponse = JsonHelper.convert(result, new TypeReference<ApiListResponse<AgentDetail>>() {
			});

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return apiResponse;
	}
}
