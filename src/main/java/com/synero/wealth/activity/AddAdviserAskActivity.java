/*
 * Lets the user write an answer to the ask whose id arrives in the intent extras, in a public
 * field and a private field, each with a remaining-character counter. Either field can be filled
 * by speech: a voice button makes its field the target, and every recognizer result rebuilds that
 * field's text. The submit button copies both texts into askContent and starts SubmitTask.
 * SubmitTask calls AskService.answerAsk off the main thread and posts the response to
 * updateHandler. On a "200" status the handler shows a toast, sets RESULT_OK and finishes the
 * screen.
 */
package com.synero.wealth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.synero.wealth.R;
import com.synero.wealth.helper.JsonParser;
import com.synero.wealth.model.AskContent;
import com.synero.wealth.model.AskItemDetail;
import com.synero.wealth.service.AskService;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdviserAskActivity extends BaseActivity {
    /**
     * Name of the private preferences file that setParam and showSpeechDialog read the speech
     * settings from.
     */
    public static final String PREFER_NAME = "com.synero.wealth.setting";
    
    private static String TAG = "AddAdviserAsk";
    
    private TextView tvLimit200, tvLimit500;
    private EditText etAskContent, etAskPrivateContent;
    /**
     * Sent as the ask id to answerAsk. It stays 0 when the intent has no extras, and becomes -1
     * when there are extras without an "askId" key.
     */
    private int askId = 0;
    /**
     * Filled on the UI thread by the submit click just before SubmitTask starts, then read by that
     * task's background thread.
     */
    private AskContent askContent = new AskContent();
    
    /**
     * Message code that SubmitTask sends and updateHandler matches to handle the submit response.
     */
    private final int  UPDATE_INFO = 100;
    
    /**
     * Field that speech results are written into. A voice button click must set it before
     * showSpeechDialog runs, because both showSpeechDialog and printResult read it.
     */
    public EditText currentEditText;
    
    
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 听写开始时输入框中的文字
    private String mTextBeforeSpeech = "";

    /**
     * Assigned in initView, before any voice button can be clicked.
     */
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = "cloud";

    /**
     * Holds the return code of startListening. Only 0 counts as started and shows the begin tip.
     */
    private int ret = 0;// 函数调用返回值

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adviser_add_ask);
        initView();
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_answer));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18f);

        setActionBarRightBtnVisible(true);
        setActionBarRightBtnText(getString(R.string.label_submit));
        setActionBarRightBtnTextColor(getResources().getColor(R.color.white));

        setOnRightBtnClickListener(new OnRightBtnClickListener() {
            @Override
            public void onRightBtnClick() {
                // A submit needs at least one non-empty field. For example, an empty public text
                // with a private text of "abc" is still sent. When both are empty, focus moves to
                // the public field and a toast is shown instead.
                String content = etAskContent.getEditableText().toString();
                String privateContent = etAskPrivateContent.getEditableText().toString();
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(privateContent)) {
                    etAskContent.requestFocus();
                    ToastUtils.showLong(getApplicationContext(), R.string.label_need_input_content);
                } else {
                    askContent.setContent(content);
                    askContent.setSecretContent(privateContent);
                    // Each click starts a new task, so clicking again while a submit is running
                    // sends a second request.
                    new SubmitTask().execute();
                }
            }
        });
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            askId = bundle.getInt("askId", -1);
        }
        initActionBar();
        
        tvLimit200 = (TextView) findViewById(R.id.tv_limit_200);
        tvLimit500 = (TextView) findViewById(R.id.tv_limit_500);
        
        // The counters start at the full limits of 200 and 500. Each edit replaces the number with
        // the limit minus the current length, so 15 characters in the public field show 185.
        tvLimit200.setText(String.format(getString(R.string.label_input_limit_200), 200));
        tvLimit500.setText(String.format(getString(R.string.label_input_limit_500), 500));
        
        etAskContent = (EditText) findViewById(R.id.et_ask_content);
        etAskContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                tvLimit200.setText(String.format(getString(R.string.label_input_limit_200), 200 - s.length()));
            }
        });

        etAskPrivateContent = (EditText) findViewById(R.id.et_ask_private_content);
        etAskPrivateContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                tvLimit500.setText(String.format(getString(R.string.label_input_limit_500), 500 - s.length()));
            }
        });
        
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

        // 使用RecognizerDialog对象，直接弹出带有界面的听写对话框，这个界面比较简单，开发者可根据自己需求自定义界面；
        mIatDialog = new RecognizerDialog(this, mInitListener);

        // The speech settings read here are used by setParam and showSpeechDialog on every
        // dictation.
        mSharedPreferences = getSharedPreferences(PREFER_NAME, Activity.MODE_PRIVATE);
        
        findViewById(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The target field is chosen before the dialog opens, so this dictation's results
                // land in the public field.
                currentEditText = etAskContent;
                showSpeechDialog();
            }
        });
        
        findViewById(R.id.iv_private_voice).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                currentEditText = etAskPrivateContent;
                showSpeechDialog();
            }
        });
        
    }

    /**
     * 语音对话框
     */
    private void showSpeechDialog() {
        // Clearing the old segments and saving the current text makes dictation append to what is
        // already there. For example, a field holding "Hi " with a result of "there" becomes "Hi
        // there".
        mIatResults.clear();
        mTextBeforeSpeech = currentEditText.getText().toString();
        setParam();

        // The pref_key_iat_show preference defaults to true. When true, the SDK dialog with its
        // own listener is used. When false, recognition starts without a dialog and
        // recognizerListener gets the callbacks.
        boolean isShowDialog = mSharedPreferences.getBoolean(
                getString(R.string.pref_key_iat_show), true);
        if (isShowDialog) {
            // 显示听写对话框
            mIatDialog.setListener(recognizerDialogListener);
            mIatDialog.show();
            showTip(getString(R.string.text_begin));
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(recognizerListener);
            // In the dialog branch the begin tip is always shown. In this branch it appears only
            // when listening actually started.
            if (ret == 0) {
                showTip(getString(R.string.text_begin));
            }
        }
    }
    
    
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // The init code is only logged, so a failed initialisation still shows up later when
            // dictation is started.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip(getString(R.string.label_start_speech));
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip(getString(R.string.label_stop_speech));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());

            // Without the dialog, every result, including non-final ones, rewrites the target
            // field.
            printResult(results);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] arg1) {
            // Shows a short toast with the current volume on every volume change.
            showTip(getString(R.string.label_voice_volume) + volume);
        }
    };
    
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            // On the last result the dialog is closed and its listener detached, so later
            // callbacks from that dialog are not delivered here.
            if (isLast && mIatDialog.isShowing()) {
                // The dismiss and the listener detach happen only once, on the last result, while
                // the dialog is still showing.
                mIatDialog.dismiss();
                mIatDialog.setListener(null);
            }
            // Runs for every result, including the last one, so the final segment still reaches
            // the field after the dialog closes.
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
        }

    };
    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Only "en_us" selects English. Any other value, "mandarin" by default, selects Chinese
        // and is passed on as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
        
        // 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
        mIat.setParameter("asr_dwa", mSharedPreferences.getString("iat_dwa_preference", "0"));
    }

    /**
     * Text from the current session is keyed by the result's "sn" field. The field is then rebuilt
     * as its text at the session's start plus every stored segment, in arrival order.
     */
    private void printResult(RecognizerResult results) {
        // The text comes from JsonParser, while sn is read from the same JSON string separately.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If the JSON cannot be parsed, sn stays null. The segment is then stored under the
            // null key, which a LinkedHashMap allows, and it replaces any earlier segment stored
            // under null.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A result with an sn already seen replaces that segment's text. LinkedHashMap keeps the
        // segment's original position, so a revised segment stays where it first appeared.
        mIatResults.put(sn, text);

        // The field is rebuilt from scratch on each result. For example, with saved text "A" and
        // segments sn1="B" and sn2="C", the field becomes "ABC". If sn1 is later revised to "X",
        // it becomes "AXC".
        StringBuffer resultBuffer = new StringBuffer();
        resultBuffer.append(mTextBeforeSpeech);
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        currentEditText.setText(resultBuffer.toString());
        // Moves the cursor to the end of the rebuilt text, so further typing continues after the
        // dictation.
        currentEditText.setSelection(currentEditText.length());
    }

    private void showTip(final String str) {
        ToastUtils.showShort(getApplicationContext(), str);
    }


   @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any recognition in progress before destroying the recognizer, so its session
        // does not outlive the screen.
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * Runs the network call off the UI thread. The response is delivered through updateHandler,
     * not through onPostExecute.
     */
    class SubmitTask extends AsyncTask<Void, Void, ApiResponse<AskItemDetail>> {
        private ProgressDialog mProgress;
        @Override
        protected void onPreExecute() {
            // A progress dialog is only created when none is showing, which avoids stacking
            // dialogs.
            if (null == mProgress || !mProgress.isShowing()) {
                mProgress = ProgressDialog.show(AddAdviserAskActivity.this, "", getString(R.string.label_submiting));
            }
        }

        @Override
        protected ApiResponse<AskItemDetail> doInBackground(Void... params) {
            AskService service = new AskService();
            // Blocks this background thread until the service returns. The response can be null,
            // and the handler treats null as a failed submit.
            ApiResponse<AskItemDetail> response = service.answerAsk(askId, askContent);
            if (null != mProgress) {
                // The progress dialog is closed as soon as the call returns, whatever the outcome.
                mProgress.dismiss();
            }
            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = response;
            // The response is posted to updateHandler as a Message tagged UPDATE_INFO, and the UI
            // work happens there.
            updateHandler.sendMessage(msg);
            return response;
        }

    }
    
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity,
     * which is the main thread. That makes handleMessage safe for UI work.
     */
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_INFO: {
                ApiResponse<AskItemDetail> result = (ApiResponse<AskItemDetail>) msg.obj;
                if (null != result) {
                    // A "200" status means success: toast, RESULT_OK for the caller, then finish.
                    // A "500" status shows the server's message and keeps the screen open. Any
                    // other status shows nothing.
                    if ("200".equalsIgnoreCase(result.getStatus())) {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_sumit_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if ("500".equalsIgnoreCase(result.getStatus())) {
                        ToastUtils.showShort(getApplicationContext(), result.getMessage());
                    }
                } else {
                    // A null response means the call produced no result, so a generic failure
                    // toast is shown and the screen stays open.
                    ToastUtils.showShort(getApplicationContext(), R.string.label_sumit_failed);
                }

                break;
            }
            }
        }

    };
    
    @Override
    public void finish() {
        // Every finish goes through here, including the one after a successful submit, so the
        // keyboard is hidden before the screen closes.
        hideSoftInput();
        super.finish();
    }
    
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is taken from etAskContent, which works for either field because both
        // are in the same window.
        imm.hideSoftInputFromWindow(etAskContent.getWindowToken(), 0);
    }
    
}
