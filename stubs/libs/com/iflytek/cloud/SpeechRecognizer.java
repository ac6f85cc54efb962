// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (a speech device and cloud service,
// not rebuilt). It hears nothing: a session "recognises" the text of the system property
// "synero.speech" and delivers it later on the main looper, one result per sentence (a segment
// ends after ，。,.!?！？), in the dictation JSON form {"sn":1,"ls":false,"ws":[{"cw":[{"w":"<text>"}]}]}
// with "ls" true on the last. With the property unset it reports a SpeechError instead.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The system property that holds what the user "says". */
    private static final String SPEECH_PROPERTY = "synero.speech";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private Runnable mRunning;

    private SpeechRecognizer(final InitListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /** Starts a session, ending any running one; returns 0 (started). */
    public int startListening(final RecognizerListener listener) {
        cancel();
        final String text = System.getProperty(SPEECH_PROPERTY);
        mRunning = new Runnable() {
            private int next;

            @Override
            public void run() {
                if (text == null) {
                    mRunning = null;
                    listener.onError(new SpeechError("no speech heard"));
                    return;
                }
                String[] segments = text.split("(?<=[，。,.!?！？])");
                boolean last = next == segments.length - 1;
                try {
                    JSONObject word = new JSONObject().put("w", segments[next]);
                    JSONObject entry = new JSONObject().put("cw", new JSONArray().put(word));
                    JSONObject json = new JSONObject().put("sn", next + 1).put("ls", last)
                            .put("ws", new JSONArray().put(entry));
                    if (next++ == 0) {
                        listener.onEndOfSpeech();
                    }
                    listener.onResult(new RecognizerResult(json.toString()), last);
                } catch (JSONException e) {
                    mRunning = null;
                    listener.onError(new SpeechError(e.getMessage()));
                    return;
                }
                // the next segment, unless the session was cancelled meanwhile
                if (mRunning == this) {
                    if (last) {
                        mRunning = null;
                    } else {
                        mHandler.post(this);
                    }
                }
            }
        };
        listener.onBeginOfSpeech();
        mHandler.post(mRunning);
        return 0;
    }

    public void cancel() {
        if (mRunning != null) {
            mHandler.removeCallbacks(mRunning);
            mRunning = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
