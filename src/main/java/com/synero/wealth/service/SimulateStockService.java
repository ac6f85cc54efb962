/*
 * Serves the simulated-trading screens from three sources: local database queries, a raw quote
 * fetch from a separate host, and JSON calls on the shared API. Local lookups build a
 * WhereBuilder, wrap it in a Selector and read all matching rows. Account, position, transaction
 * and base-info reads send the shared header parameters. Buy and sell also serialize a StockInfo
 * to a JSON request body and POST it. Two endpoints take a path value that is put into a {name}
 * template through replaceUrl before execute. The ranking and date-list calls send only their own
 * query values.
 */
package com.synero.wealth.service;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.model.DateListItem;
import com.synero.wealth.model.MySelfStockInfo;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.SimulateRanking;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.model.StockBaseInfo;
import com.synero.wealth.model.StockInfo;
import com.synero.wealth.model.StockTransactionInfo;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiListResponse;
import com.mobile.core.models.ApiResponse;
import com.mobile.core.services.BaseService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Service for the simulated-trading account. It covers local stock lookups through
 * SyneroWealthApp.dbUtils, a plain-text quote fetch by code, and JSON calls under /simulateStock.
 * Failures are printed, not thrown. Methods then return null, except getStockInfo, which returns
 * an empty string.
 */
public class SimulateStockService extends BaseService {

    private final String TAG = "SinaFinanceService";

    /**
     * 按代码或名称查询股票
     *
     * @param code
     * @return
     */
    public List<StockBaseInfo> queryStockByCode(String code) {

        List<StockBaseInfo> result = null;
        // The code column is matched with a leading wildcard only, so it matches codes that end
        // with the input, while both name columns match the input anywhere. For example, input
        // "519" matches StockCode "600519" and any name containing "519". A null code becomes the
        // text "null" through string concatenation.
        WhereBuilder where = WhereBuilder.b("StockCode", "like", "%" + code)
                .or("ShortName", "like", "%" + code + "%")
                .or("StockName", "like", "%" + code + "%");
        Selector selector = Selector.from(StockBaseInfo.class).where(where);
        try {
            // findAll runs the combined OR condition against the StockBaseInfo table. If it throws
            // DbException, result stays null, and that null is how the caller can tell the error
            // path apart from a normal result.
            result = SyneroWealthApp.dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询我的股票
     *
     * @param userId
     * @return
     */
    public List<MySelfStockInfo> queryMyStockByUserId(int userId) {
        List<MySelfStockInfo> result = null;
        // This filters on exact equality of the UserId column, so the list holds only the
        // watch-list rows stored for that one user.
        WhereBuilder where = WhereBuilder.b("UserId", "=", userId);
        Selector selector = Selector.from(MySelfStockInfo.class).where(where);
        try {
            result = SyneroWealthApp.dbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据code 在新浪行情接口查询股票信息
     *
     * @param stockCode
     * @return
     */
    public String getStockInfo(String stockCode) {
        String result = "";
        // stockCode is appended to the URL without encoding or checks. The caller must pass a code
        // in the format the quote host expects.
        String url = "http://hq.sinajs.cn/list=" + stockCode;
        RequestParams params = new RequestParams();
        try {
            // A fresh HttpUtils is used here instead of the inherited execute because the quote
            // comes from another host and needs its own text charset. configResponseTextCharset
            // must run before sendSync so that readString decodes the body as GB18030 and not the
            // default charset.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configResponseTextCharset("GB18030");
            // sendSync blocks the calling thread until the response arrives, so this must not run
            // on a thread that has to stay responsive. The params are empty because everything is
            // in the URL.
            ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url, params);
            result = stream.readString();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询模拟帐号详情
     *
     * @return
     */
    public ApiResponse<SimulateStockInfo> getSimulateStockInfo() {
        ApiResponse<SimulateStockInfo> apiResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        try {
            // This endpoint returns a single account object, so the reply is mapped into
            // ApiResponse rather than the ApiListResponse used by the list calls.
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/stockInfo", params);
            TypeReference<ApiResponse<SimulateStockInfo>> typeReference = new TypeReference<ApiResponse<SimulateStockInfo>>() {
            };
            apiResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * 查询模拟炒股仓位
     *
     * @return
     */
    public ApiListResponse<SimulateStockPosition> getSimulateStockPosition() {
        ApiListResponse<SimulateStockPosition> apiResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        try {
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/position", params);
            TypeReference<ApiListResponse<SimulateStockPosition>> typeReference = new TypeReference<ApiListResponse<SimulateStockPosition>>() {
            };
            apiResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * 买入股票
     *
     * @return
     */
    public ApiResponse<ResponseResult> buyStock(StockInfo stock) {
        ApiResponse<ResponseResult> apiResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        // The content type is set before the body so the server reads the serialized StockInfo as
        // JSON. StringEntity encodes that JSON text as UTF-8 bytes, which keeps any non-ASCII
        // fields intact.
        params.setContentType("application/json");
        String body = JsonHelper.tojson(stock);
        try {
            params.setBodyEntity(new StringEntity(body, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            // This is a POST with the body set above and the shared header parameters. The
            // server's verdict comes back as a ResponseResult inside ApiResponse.
            String result = execute(HttpRequest.HttpMethod.POST, "https://api.stocks.example", "/simulateStock/buy", params);
            TypeReference<ApiResponse<ResponseResult>> typeReference = new TypeReference<ApiResponse<ResponseResult>>() {
            };
            apiResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    /**
     * 卖出股票
     *
     * @return
     */
    public ApiResponse<ResponseResult> sellStock(StockInfo stock) {
        ApiResponse<ResponseResult> apiResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        // sellStock is built the same way as buyStock and differs only in the /sell path, so a
        // change to the body or headers in one should be made in both.
        params.setContentType("application/json");
        String body = JsonHelper.tojson(stock);
        try {
            params.setBodyEntity(new StringEntity(body, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            String result = execute(HttpRequest.HttpMethod.POST, "https://api.stocks.example", "/simulateStock/sell", params);
            TypeReference<ApiResponse<ResponseResult>> typeReference = new TypeReference<ApiResponse<ResponseResult>>() {
            };
            apiResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiResponse;
    }


    /**
     * 获取股票基础信息
     *
     * @return
     */
    public ApiListResponse<StockBaseInfo> getStockBaseInfo(String updateTime) {
        ApiListResponse<StockBaseInfo> apiResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        try {
            // replaceUrl gets the placeholder key and a template holding {updateTime}. The value
            // is inserted into the path rather than sent as a query parameter, so the built path
            // is passed to execute in place of a fixed one.
            String url = replaceUrl("updateTime", updateTime, "/simulateStock/stock/{updateTime}");
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", url, params);
            TypeReference<ApiListResponse<StockBaseInfo>> typeReference = new TypeReference<ApiListResponse<StockBaseInfo>>() {
            };
            apiResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * 查询交易记录
     *
     * @param offset
     * @param limit
     * @return
     */
    public ApiListResponse<StockTransactionInfo> getTransaction(String offset, String limit) {
        ApiListResponse<StockTransactionInfo> apiListResponse = null;
        RequestParams params = SyneroWealthApp.getRequesHeader();
        // Paged like the market lists, but with the header parameters, so the server can tell
        // whose transactions to return.
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/transaction", params);
            TypeReference<ApiListResponse<StockTransactionInfo>> typeReference = new TypeReference<ApiListResponse<StockTransactionInfo>>() {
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
     * 查询模拟炒股排名列表
     *
     * @param offset
     * @param limit
     * @param beginTime
     * @param endTime
     * @return
     */
    public ApiListResponse<SimulateRanking> getSimulateRanking(String offset, String limit, String beginTime, String endTime) {
        ApiListResponse<SimulateRanking> apiListResponse = null;
        // Empty RequestParams, with no header from SyneroWealthApp.getRequesHeader(). Only the
        // paging values and the time range are sent.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        // beginTime and endTime are forwarded as strings with no parsing or checks. The caller
        // must supply the format the rank endpoint accepts.
        params.addQueryStringParameter("beginTime", beginTime);
        params.addQueryStringParameter("endTime", endTime);
        try {
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", "/simulateStock/rank", params);
            TypeReference<ApiListResponse<SimulateRanking>> typeReference = new TypeReference<ApiListResponse<SimulateRanking>>() {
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
     * 查询模拟炒股日期列表
     *
     * @param type
     * @return
     */
    public ApiListResponse<DateListItem> getSimulateDateList(String type, String offset, String limit) {

        ApiListResponse<DateListItem> apiListResponse = null;
        // Like getSimulateRanking, this starts from empty RequestParams without the shared header,
        // so only offset and limit go in the query string.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("offset", offset);
        params.addQueryStringParameter("limit", limit);
        try {
            // String.valueOf turns a null type into the text "null", so the template slot is
            // filled with that word instead of null.
            String url = replaceUrl("type", String.valueOf(type), "/simulateStock/{type}/getdatelist");
            String result = execute(HttpRequest.HttpMethod.GET, "https://api.stocks.example", url, params);
            TypeReference<ApiListResponse<DateListItem>> typeReference = new TypeReference<ApiListResponse<DateListItem>>() {
            };
            apiListResponse = JsonHelper.convert(result, typeReference);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apiListResponse;
    }
}
