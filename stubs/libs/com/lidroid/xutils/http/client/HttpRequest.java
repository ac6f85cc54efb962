// Stand-in for xUtils 2 com.lidroid.xutils.http.client.HttpRequest: only the HttpMethod enum the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public static enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
