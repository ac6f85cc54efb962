// Stand-in for com.mobile.core.models.ApiListResponse<T> (vendor helper library): the server's reply
// {"status": "200", "message": "...", "result": [...]}, filled by JsonHelper through its fields.
package com.mobile.core.models;

import java.util.List;

public class ApiListResponse<T> {

    private String status;
    private String message;
    private List<T> result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getResult() {
        return result;
    }
}
