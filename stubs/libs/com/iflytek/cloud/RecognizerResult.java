// Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerResult: the JSON text of one result.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
