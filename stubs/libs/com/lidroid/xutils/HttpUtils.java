// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils: sends one blocking request through
// HttpURLConnection with the query parameters, headers, content type and body of a RequestParams.
// When the system property "synero.server" is set (e.g. http://127.0.0.1:8080), it replaces the
// scheme, host and port of every URL; path and query are kept.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

    private static final int TIMEOUT = 15000;

    private String responseTextCharset = "UTF-8";

    public HttpUtils() {
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        if (charSet != null && charSet.length() > 0) {
            responseTextCharset = charSet;
        }
        return this;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(buildUrl(url, params)).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            HttpEntity entity = null;
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.addRequestProperty(header[0], header[1]);
                }
                entity = params.getBodyEntity();
                String contentType = params.getContentType();
                if (contentType == null && entity != null && entity.getContentType() != null) {
                    contentType = entity.getContentType().getValue();
                }
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
            }
            if (entity != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                // The status code only appears in the message text here, while xUtils 2 also gives
                // it as the exception code.
                throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
            }
            // The whole body is read into memory and the connection is closed before returning.
            // xUtils hands back a ResponseStream over the still open response.
            return new ResponseStream(readAll(conn.getInputStream()), responseTextCharset);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Applies the synero.server setting and appends the query parameters. */
    static String buildUrl(String url, RequestParams params) throws IOException {
        String server = System.getProperty("synero.server");
        if (server != null && server.length() > 0) {
            int start = url.indexOf("://");
            start = start < 0 ? 0 : start + 3;
            int end = start;
            while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
                end++;
            }
            url = (server.endsWith("/") ? server.substring(0, server.length() - 1) : server)
                    + url.substring(end);
        }
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (String[] param : params.getQueryStringParams()) {
            sb.append(sep).append(URLEncoder.encode(param[0], "UTF-8")).append('=');
            if (param[1] != null) {
                sb.append(URLEncoder.encode(param[1], "UTF-8"));
            }
            sep = '&';
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }
}
