/*
 * Wraps GET calls under /simulateStock that return market lists: the index overview, industry and
 * concept sectors, each sector's member stocks, ranked stock lists and a stock's announcement
 * list. Almost every method follows one path. It builds RequestParams, adds offset, limit and any
 * key such as name or code as query parameters, calls the inherited execute with the host and
 * path, and maps the returned JSON with JsonHelper.convert into an ApiListResponse of the right
 * model. An HttpException or IOException is only printed, so that method returns null and callers
 * must check for it. Only getStockNoticeList skips the shared header parameters.
 */
package com.synero.wealth.service;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.model.StockIndustryConcept;
import com.synero.wealth.model.StockInfoDownUp;
import com.synero.wealth.model.StockMarket;
import com.synero.wealth.model.StockNotice;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.services.BaseService;

import java.io.IOException;

public class MarketService extends BaseService {

    private final String TAG = "MarketService";

    /**
     * 查询沪深大盘信息
     *
     * @return
     */
    public ApiListResponse<StockMarket> getStockMarketInfo() {
        // The result starts as null and keeps that value unless both the request and the JSON
        // conversion succeed. This call adds no query parameters of its own, only what the shared
        // header parameters carry.
        ApiListResponse<StockMarket> apiResponse = null;
        // Starts from the shared parameters from SyneroWealthApp.getRequesHeader(), so whatever
        // that adds goes out with this request.
        RequestParams params = SyneroWealthApp.getRequesHeader();

        try {
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/market", params);
            // The empty anonymous subclass is needed because Java erases generics at runtime.
            // Subclassing TypeReference keeps the full ApiListResponse<StockMarket> type, so
            // Jackson can build StockMarket items instead of untyped maps.
            TypeReference<ApiListResponse<StockMarket>> typeReference = new TypeReference<ApiListResponse<StockMarket>>() {
            };
            apiResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            // Both catches only print the stack trace. The method then falls through to return
            // null, so a network failure and a parse failure look the same to the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * 查询行业板块
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockIndustryConcept> getIndustry(String offset, String limit) {
        ApiListResponse<StockIndustryConcept> apiListResponse = null;
        // offset and limit go into the query string exactly as given, with no parsing or default
        // here. The caller owns the paging values and their format.
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // The industry and concept endpoints both map to StockIndustryConcept, so one model
            // serves both sector lists. A field added to that model affects both getIndustry and
            // getConcept.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/industry", params);
            TypeReference<ApiListResponse<StockIndustryConcept>> typeReference = new TypeReference<ApiListResponse<StockIndustryConcept>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询概念板块
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockIndustryConcept> getConcept(String offset, String limit) {
        ApiListResponse<StockIndustryConcept> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // This matches getIndustry step for step. Only the path differs, so a change to one
            // usually belongs in the other.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/concept", params);
            TypeReference<ApiListResponse<StockIndustryConcept>> typeReference = new TypeReference<ApiListResponse<StockIndustryConcept>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询行业板块信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getIndustryConceptDetail(String name, String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        // name is added ahead of the paging values and picks which sector's stocks the server
        // returns. The result type StockInfoDownUp is shared with every stock-list method below.
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/industryDetail", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询概念板块信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getConceptDetaill(String name, String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // This mirrors getIndustryConceptDetail with the same three query keys and the same
            // result type. Only the conceptDetail path differs.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/conceptDetail", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询涨停板详细信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getStockInfoUp(String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // This is a plain paged list with no filter key. Which stocks qualify is decided
            // entirely by the stockInfoUp endpoint, not here.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/stockInfoUp", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询跌停板详细信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getStockInfoDown(String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // This is identical to getStockInfoUp except for the stockInfoDown path. Both parse
            // into StockInfoDownUp despite listing opposite sets of stocks.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/stockInfoDown", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询个股详细信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getIndividualStockInfo(String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // The same offset/limit request shape is repeated here and in the amplitude and
            // balance methods. A new list endpoint of this kind needs only a new path and, if its
            // items differ, a new model in the TypeReference.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/individualStockInfo", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询振幅大的详细信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getAmplitudeStockInfo(String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // The selection of stocks is made by the server. This method only forwards the paging
            // values and maps the reply.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/amplitudeStockInfo", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询多空均衡详细信息
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockInfoDownUp> getBalanceStockInfo(String offset, String limit) {
        ApiListResponse<StockInfoDownUp> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // Like the two methods above, this returns StockInfoDownUp items, so screens showing
            // any of these lists can share one item layout.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/balanceStockInfo", params);
            TypeReference<ApiListResponse<StockInfoDownUp>> typeReference = new TypeReference<ApiListResponse<StockInfoDownUp>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }

    /**
     * 查询个股公告
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockNotice> getStockNoticeList(String code, String offset, String limit) {
        ApiListResponse<StockNotice> apiListResponse = null;
        // Unlike the rest of this class, this starts from empty RequestParams rather than
        // SyneroWealthApp.getRequesHeader(). Only code, offset and limit are sent.
        RequestParams params = new RequestParams();
        // code is the only key that narrows the list to one stock. It is added first, then the
        // paging values, matching the order used elsewhere in this class.
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/getannouncementlist", params);
            TypeReference<ApiListResponse<StockNotice>> typeReference = new TypeReference<ApiListResponse<StockNotice>>() {
            };
            // Announcements map into their own StockNotice model rather than StockInfoDownUp. This
            // is the only method here with that item type.
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }
}
