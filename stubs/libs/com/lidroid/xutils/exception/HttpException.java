// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: a failed connection or an HTTP status of 300 or more.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(String message) {
        super(message);
    }
}
