// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechError: why a recognition failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private static final long serialVersionUID = 1L;

    public SpeechError(String description) {
        super(description);
    }
}
