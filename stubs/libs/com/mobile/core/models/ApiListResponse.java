// Stand-in for com.mobile.core.models.ApiListResponse<T> (vendor helper library): the server's reply
// {"status": "200", "message": "...", "result": [...]} as read through JsonHelper.
package com.mobile.core.models;

import java.util.List;

public class ApiListResponse<T> {

    private String status;
    private String message;
    private List<T> result;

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

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
