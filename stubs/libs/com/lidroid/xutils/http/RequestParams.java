// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams: the query parameters, headers,
// content type and body entity of one request, read by HttpUtils.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> headers = new ArrayList<String[]>();
    private String contentType;
    private HttpEntity bodyEntity;

    public RequestParams() {
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * This list holds plain name/value string pairs, whereas xUtils returns NameValuePair objects
     * from this getter.
     */
    public List<String[]> getQueryStringParams() {
        return queryParams;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
