// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseStream: the body of a finished request,
// read as text in the charset set on HttpUtils.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {

    private final byte[] body;
    private final String charset;

    public ResponseStream(byte[] body, String charset) {
        this.body = body;
        this.charset = charset;
    }

    public byte[] getBytes() {
        return body;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }
}
