/*
 * Lets the user type or dictate a question and submit it, either as a new question or as an
 * addition to an existing one chosen by askId. initView reads the intent extras that pick the
 * mode, then sets up the action bar and views. The submit button checks the text, fills the shared
 * askContent and starts SubmitTask, whose background call to AskService is posted to
 * updateHandler. updateHandler shows the outcome and closes the screen on success. For voice
 * input, showSpeechDialog saves the current text, setParam configures the iFlytek recognizer from
 * preferences, and both recognizer listeners pass results to printResult, which rebuilds the
 * field.
 */
package com.synero.wealth.activity;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.Constants;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.helper.JsonParser;
import com.synero.wealth.model.AskContent;
import com.synero.wealth.model.AskItemDetail;
import com.synero.wealth.model.Category;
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

public class AddAskActivity extends BaseActivity {
	private static String TAG = "AddAsk";
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 听写开始时输入框中的文字
	private String mTextBeforeSpeech = "";

	private CheckBox cbAnonymous;
	private CheckBox ckAgreement;
	private EditText etAskContent;
	private TextView tvLimit200;
	private RelativeLayout rlCategory;
	private TextView tvCategory;
	private TextView tvAgreement;
	// 语音识别
	private SpeechRecognizer mIat;
	// 语音识别对话框
	private RecognizerDialog mIatDialog;
	// 本地Preference
	private SharedPreferences mSharedPreferences;

	/**
	 * Name of the private SharedPreferences file that setParam and showSpeechDialog read the
	 * speech settings from.
	 */
	public static final String PREFER_NAME = "com.synero.wealth.setting";
	/**
	 * Target question for addAsk when not creating; if extras are present it is overwritten with a
	 * default of -1.
	 */
	private int askId = 0;
	/**
	 * -1 means no agent: the answer agent id is set only when above -1, and createAsk gets true as
	 * its second argument when it is -1 or less.
	 */
	private int agentId = -1;
	/**
	 * Chooses between create mode (createAsk, agreement and category rows shown) and add mode
	 * (addAsk, content only).
	 */
	private boolean isCreate = false;
	/**
	 * Filled on the UI thread by the submit handler just before SubmitTask starts, then read by
	 * its background thread.
	 */
	private AskContent askContent = new AskContent();

	private Category category;
	private int categoryId = 0;
	// 引擎类型
	private String mEngineType = "cloud";

	/**
	 * Return code of startListening; only 0 is treated as a successful start.
	 */
	private int ret = 0; // 函数调用返回值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up views in it.
		setContentView(R.layout.activity_add_ask);
		initView();
	}

	/**
	 * Called from initView after the extras are read, so the title and button match isCreate.
	 */
	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(isCreate ? getString(R.string.label_create_ask)
				: getString(R.string.label_add_ask));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
		// Visible at first; later changes to the agreement checkbox show or hide it.
		setActionBarRightBtnVisible(true);
		setActionBarRightBtnText(getString(R.string.label_submit));
		setActionBarRightBtnTextColor(getResources().getColor(R.color.white));
		setOnRightBtnClickListener(new OnRightBtnClickListener() {

			@Override
			public void onRightBtnClick() {
				// Hides the keyboard first so the toasts below are not covered.
				hideSoftInput();
				String content = etAskContent.getEditableText().toString();
				if (TextUtils.isEmpty(content)) {
					etAskContent.requestFocus();
					ToastUtils.showLong(getApplicationContext(),
							R.string.label_no_ask_content_hint);
				} else if (content.length() < 10) {
					etAskContent.requestFocus();
					ToastUtils.showLong(getApplicationContext(),
							R.string.label_ask_content_limit_10);
				} else {
					// Only create mode sets asker, anonymity, agent, charge type and category; add
					// mode sends just the new text.
					if (isCreate) {
						if (SyneroWealthApp.userInfo != null)
							askContent.setAskerId(SyneroWealthApp.userInfo
									.getId());
						askContent.setAnonymous(cbAnonymous.isChecked());
						if (agentId > -1)
							askContent.setAnswerAgentId(agentId);
						askContent
								.setAnswerChargeType(Constants.CHARGE_TYPE[2]);
						askContent.setCategoryId(categoryId);
						askContent.setContent(content);
					} else {
						askContent.setContent(content);
					}

					// An AsyncTask runs only once, so each valid tap creates a new task.
					new SubmitTask().execute();
				}
			}
		});
	}

	/**
	 * Hands its result to updateHandler through a Message instead of overriding onPostExecute.
	 */
	class SubmitTask extends
			AsyncTask<Void, Void, ApiResponse<AskItemDetail>> {

		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			// Shows a progress dialog unless one from this task is already visible.
			if (mProgress == null || !mProgress.isShowing()) {
				mProgress = ProgressDialog.show(AddAskActivity.this, "",
						getString(R.string.label_submiting));
			}
		}

		@Override
		protected ApiResponse<AskItemDetail> doInBackground(Void... params) {
			ApiResponse<AskItemDetail> response = null;
			if (isCreate) {
				// The second argument is true when no agent was passed in the extras.
				response = new AskService().createAsk(askContent,
						agentId <= -1);
			} else {
				response = new AskService().addAsk(askId, askContent);
			}
			if (mProgress != null)
				mProgress.dismiss();
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			// response may be null; handleMessage treats that as a failed submission.
			msg.obj = response;
			updateHandler.sendMessage(msg);
			return response;
		}
	}

	/**
	 * Message code that SubmitTask and updateHandler share.
	 */
	private final int UPDATE_INFO = 100;

	/**
	 * Made with no Looper argument while the activity is built, so it runs handleMessage on the
	 * main thread, where toasts and finish are called.
	 */
	private Handler updateHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				ApiResponse<AskItemDetail> result = (ApiResponse<AskItemDetail>) msg.obj;
				if (result != null) {
					// Status "200" shows success, returns RESULT_OK and closes; "500" shows the
					// server's message; any other status shows nothing and keeps the screen open.
					if ("200".equalsIgnoreCase(result
							.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								R.string.label_sumit_success);
						setResult(RESULT_OK);
						finish();
					} else if ("500".equalsIgnoreCase(result
							.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					}
				} else {
					ToastUtils.showShort(getApplicationContext(),
							R.string.label_sumit_failed);
				}
				break;
			}
		}
	};
	
	private void initView() {
		// With no extras, the field defaults stay: askId 0, agentId -1, categoryId 0, isCreate
		// false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			askId = bundle.getInt("askId", -1);
			agentId = bundle.getInt("agentId", -1);
			category = (Category) bundle.getSerializable("category");
			categoryId = bundle.getInt("categoryId", 0);
			isCreate = bundle.getBoolean("isCreate", false);
		}

		initActionBar();
		tvLimit200 = (TextView) findViewById(R.id.tv_limit_200);
		tvLimit200.setText(String.format(
				getString(R.string.label_input_limit_200),
				200));
		cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		etAskContent = (EditText) findViewById(R.id.et_ask_content);
		etAskContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of the 200 characters remain; for example, 35 typed characters
				// give 165.
				tvLimit200.setText(String.format(
						getString(R.string.label_input_limit_200),
						200 - s.length()));
			}
		});
		tvCategory = (TextView) findViewById(R.id.tv_category);
		rlCategory = (RelativeLayout) findViewById(R.id.rl_category);
		etAskContent.setHint(isCreate ? R.string.label_create_ask_hint
				: R.string.label_add_ask_hint);
		// The agreement row, and through it control of the submit button, exists only in create
		// mode.
		findViewById(R.id.ll_agreement).setVisibility(
				isCreate ? View.VISIBLE : View.GONE);
		ckAgreement = (CheckBox) findViewById(R.id.ck_agreement);
		ckAgreement
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setActionBarRightBtnVisible(isChecked);
					}
				});
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		tvAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.label_agreement));
				bundle.putString("webUrl",
						"http://www.host.example/user/agreement");
				// Opens the agreement in WebPageActivity, passing its title and address in the
				// bundle.
				ActivityUtils.openPage(getApplicationContext(), bundle,
						WebPageActivity.class);

			}
		});
		// The category is chosen before this screen; here it is only shown, and only in create
		// mode.
		rlCategory.setVisibility(isCreate ? View.VISIBLE : View.GONE);
		if (category != null) {
			tvCategory.setText(category.getName());
		}
		// 使用SharedPreferences存储语音设置
		mSharedPreferences = getSharedPreferences(PREFER_NAME, MODE_PRIVATE);
		// The recognizer and its dialog share mInitListener, which only logs the init code.
		mIat = SpeechRecognizer.createRecognizer(AddAskActivity.this,
				mInitListener);
		mIatDialog = new RecognizerDialog(AddAskActivity.this, mInitListener);
		findViewById(R.id.iv_voice).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showSpeechDialog();
					}
				});
	}

	/**
	 * Each session clears earlier fragments and saves the typed text, so dictation is added after
	 * it instead of replacing it.
	 */
	private void showSpeechDialog() {
		mIatResults.clear();
		mTextBeforeSpeech = etAskContent.getText().toString();
		setParam();
		// Defaults to true, so the dialog is used unless the preference turns it off.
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
			Log.d(TAG, "SpeechRecognizer init() code = " + code);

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

		// "en_us" selects English; any other value, "mandarin" by default, sets Chinese and is
		// passed on as the accent.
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
		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "1"));

		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
		mIat.setParameter("asr_dwa", mSharedPreferences.getString(
				"iat_dwa_preference", "0"));
	}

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
			// Logs the raw JSON result; isLast is not used on this path.
			Log.d(TAG, results.getResultString());
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Shows a toast with the level on every volume callback.
			showTip(getString(R.string.label_voice_volume) + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() // 听写UI回调
	{
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Closes the dialog on the last result and detaches the listener, so later callbacks
			// from that dialog do not reach this activity.
			if (isLast && mIatDialog.isShowing()) {
				mIatDialog.dismiss();
				mIatDialog.setListener(null);
			}
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
		}

	};

	/**
	 * Turns one recognizer result into text and stores it under its "sn" field, so a later result
	 * with the same sn replaces the earlier one. The LinkedHashMap keeps first-insertion order. If
	 * the JSON cannot be parsed, sn stays null and the text goes under the map's single null key.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// Rebuilds the field from its text at the session's start plus every result stored since
		// the session started; both are set only in showSpeechDialog.
		StringBuffer resultBuffer = new StringBuffer();
		// Example: typed "Hi ", result sn 1 "what" and sn 2 " time" give "Hi what time".
		resultBuffer.append(mTextBeforeSpeech);
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		etAskContent.setText(resultBuffer.toString());
		// Moves the cursor to the end so the next typing continues after the dictated text.
		etAskContent.setSelection(etAskContent.length());
	}

	private void showTip(final String str) {
		ToastUtils.showShort(getApplicationContext(), str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running session before destroying the recognizer.
		if (null != mIat) {
			// 退出时释放连接
			mIat.cancel();
			mIat.destroy();
		}
	}

	@Override
	public void finish() {
		hideSoftInput();
		super.finish();
	};

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the question field's window token, so this works whether or not the field has
		// focus.
		imm.hideSoftInputFromWindow(etAskContent.getWindowToken(), 0);
	}

}
