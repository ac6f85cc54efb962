// Stand-in for iFlytek MSC's com.iflytek.cloud.ui.RecognizerDialog (a speech device and cloud
// service, not rebuilt): a dialog that runs a SpeechRecognizer stand-in session while it shows and
// hands the result or error to its RecognizerDialogListener. It stays open until dismissed.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer mRecognizer;
    private final TextView mStatus;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
        mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
        mStatus = new TextView(context);
        mStatus.setGravity(Gravity.CENTER);
        mStatus.setPadding(48, 48, 48, 48);
        setContentView(mStatus);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        mStatus.setText("Listening...");
        // Parameters cannot be passed to this session because the stub dialog has no setParameter,
        // unlike iFlytek's RecognizerDialog. Each show starts a new session, which ends any
        // session still running.
        mRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onError(SpeechError error) {
                mStatus.setText(error.getMessage());
                if (mListener != null) {
                    mListener.onError(error);
                }
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                if (mListener != null) {
                    mListener.onResult(results, isLast);
                }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    @Override
    public void dismiss() {
        mRecognizer.cancel();
        super.dismiss();
    }
}
