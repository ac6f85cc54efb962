/*
 * Lets the user rate an answer with a star bar and a comment, then submits both for the askId
 * taken from the intent. The action bar's right button fills the shared score model from the views
 * and starts ScoreTask. The task calls AskService.addScore in the background and passes the
 * response to updateHandler. On success, updateHandler returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.synero.wealth.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;

import com.synero.wealth.R;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.ScoreModel;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

/**
 * @Description: 评分页面
 */
public class ScoreActivity extends BaseActivity {

    private EditText etComment;
    private RatingBar rbStar;

    /**
     * Stays 0 when the intent has no extras; with extras but no "askId" key it becomes -1.
     */
    private int askId = 0;

    /**
     * Filled on the main thread just before ScoreTask starts and read by the task in the
     * background; the same instance is reused for every submission.
     */
    private ScoreModel score = new ScoreModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            askId = bundle.getInt("askId", -1);
        }
        initActionBar();
        etComment = (EditText) findViewById(R.id.et_comment);
        rbStar = (RatingBar) findViewById(R.id.rb_star);
    }

    @Override
    public void finish() {
        // The keyboard is hidden first, including after a successful submit, which also calls
        // finish.
        hideSoftInput();
        super.finish();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_score));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        setActionBarRightBtnVisible(true);
        setActionBarRightBtnText(getString(R.string.label_submit));
        setActionBarRightBtnTextColor(getResources().getColor(R.color.white));
        setOnRightBtnClickListener(new OnRightBtnClickListener() {

            @Override
            public void onRightBtnClick() {
                String comment = etComment.getEditableText().toString();
                score.setContent(comment);
                // getRating returns a float and the cast truncates it, so 3.5 stars is sent as 3.
                score.setStar((int) rbStar.getRating());
                new ScoreTask().execute(askId);
            }
        });
    }

    private final int UPDATE_INFO = 100;

    /**
     * Created on the main thread so its branches can show toasts and finish. A "200" status
     * returns RESULT_OK and closes the screen; "500" shows the server's message; any other status
     * shows nothing and leaves the screen open; a null response shows the failure string.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            ApiResponse<ResponseResult> result = null;
            switch (msg.what) {
                case UPDATE_INFO:
                    result = (ApiResponse<ResponseResult>) msg.obj;
                    if (result != null) {
                        if ("200".equalsIgnoreCase(result.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), R.string.label_sumit_success);
                            setResult(RESULT_OK);
                            finish();
                        } else if ("500".equalsIgnoreCase(result.getStatus())) {
                            ToastUtils.showShort(getApplicationContext(), result.getMessage());
                        }
                    } else {
                        ToastUtils.showShort(getApplicationContext(), R.string.label_sumit_failed);
                    }
                    break;
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Async Task
    ///////////////////////////////////////////////////////////////////////////
    class ScoreTask extends AsyncTask<Integer, Void, ApiResponse<ResponseResult>> {

        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            if (mProgress == null || !mProgress.isShowing()) {
                mProgress = ProgressDialog.show(ScoreActivity.this, "", getString(R.string.label_submiting));
            }
        }

        @Override
        protected ApiResponse<ResponseResult> doInBackground(Integer... params) {
            AskService service = new AskService();
            // params[0] is the askId passed to execute; the rating and comment travel in the score
            // field.
            ApiResponse<ResponseResult> result = service.addScore(params[0], score);
            if (mProgress != null) {
                mProgress.dismiss();
            }
            Message msg = new Message();
            msg.what = UPDATE_INFO;
            msg.obj = result;
            // The UI is updated through this message rather than through onPostExecute, which is
            // left empty.
            updateHandler.sendMessage(msg);
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse<ResponseResult> result) {

        }
    }
}
