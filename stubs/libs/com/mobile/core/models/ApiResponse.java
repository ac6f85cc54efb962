// Stand-in for com.mobile.core.models.ApiResponse<T> (vendor helper library): the server's reply
// {"status": "200", "message": "...", "result": {...}} as read through JsonHelper.
package com.mobile.core.models;

public class ApiResponse<T> {

    private String status;
    private String message;
    private T result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
