// Stand-in for iFlytek MSC's com.iflytek.cloud.ui.RecognizerDialogListener: the outcome of a
// RecognizerDialog session.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
