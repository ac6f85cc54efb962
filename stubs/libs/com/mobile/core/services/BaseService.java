// Stand-in for com.mobile.core.services.BaseService (vendor helper library): base of the app's
// services; fills path templates and sends requests through the xUtils HttpUtils stand-in.
package com.mobile.core.services;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

public class BaseService {

    public BaseService() {
    }

    /** Returns template with {name} replaced by value; other placeholders stay. */
    protected String replaceUrl(String name, String value, String template) {
        return template.replace("{" + name + "}", String.valueOf(value));
    }

    /** Sends a blocking request to host + path and returns the response body text. */
    protected String execute(HttpRequest.HttpMethod method, String host, String path,
            RequestParams params) throws HttpException, IOException {
        return new HttpUtils().sendSync(method, host + path, params).readString();
    }
}
