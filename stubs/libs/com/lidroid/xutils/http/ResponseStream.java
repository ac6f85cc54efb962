// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseStream: the body of a finished request,
// read as text in the charset set on HttpUtils.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {

    private final int statusCode;
    private final byte[] body;
    private final String charset;

    public ResponseStream(int statusCode, byte[] body, String charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBytes() {
        return body;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }
}
