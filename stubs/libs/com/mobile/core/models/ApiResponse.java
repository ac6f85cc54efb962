// Stand-in for com.mobile.core.models.ApiResponse<T> (vendor helper library): the server's reply
// {"status": "200", "message": "...", "result": {...}}, filled by JsonHelper through its fields.
package com.mobile.core.models;

public class ApiResponse<T> {

    private String status;
    private String message;
    private T result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
