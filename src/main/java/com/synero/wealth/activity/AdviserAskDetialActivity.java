/*
 * Shows one question with its public and private answers, follow-up question and follow-up answer,
 * fetched by the id passed in the launching intent. onCreate finds the views and starts a
 * background fetch at once. The task posts the ApiResponse to a main-thread Handler, which binds
 * the result on status "200" and toasts on "500". The answer button asks for login, then opens the
 * answer page for a result, and an OK result refetches. The share button builds a OnekeyShare
 * dialog whose content per platform is read from the last bound detail.
 */
package com.synero.wealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.AskItemDetail;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

public class AdviserAskDetialActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout llProgress;
	private LinearLayout llContent;

	private TextView tvAskContent;
	private LinearLayout llPublicContent;
	private TextView tvAnswerContent;
	private TextView tvAnswerDate;
	private TextView tvAnswerResponseTime;
	private LinearLayout llPrivateContent;
	private TextView tvPrivateAnswerContent;
	private TextView tvPrivateAnswerDate;
	private TextView tvPrivateResponseTime;
	private TextView tvAskedContent;
	private TextView tvAskedDate;
	private TextView tvAddContent;
	private TextView tvAddDate;
	private TextView tvAddResponseTime;
	private TextView tvAskerName;
	private TextView tvAskerDate;
	private LinearLayout llAnswer;
	private LinearLayout llAsked;
	private LinearLayout llAnswerAdd;
	private LinearLayout llOptions;

	private TextView btnAnswer;

	/**
	 * Stays 0 when the intent has no extras. loadData sets it to -1 when extras exist but lack the
	 * "askId" key.
	 */
	private int askId = 0;

	/**
	 * Starts non-null so the share callback can read it before any data is bound. bindView
	 * replaces it with the fetched detail.
	 */
	private AskItemDetail detail = new AskItemDetail();

	/**
	 * When true, bindView shows the options area whatever the answer state.
	 */
	private boolean fromWaitAnswer = false;
	/**
	 * Filled with the app name in initView. Used as the fallback share title and as the share site
	 * name.
	 */
	private String DEFAULT_TITLE = "";
	private String DEFAULT_SHARE_URL = "http://www.wealth.example/ask";

	/**
	 * Matched in onActivityResult to refetch after returning from the answer page.
	 */
	private final int REQUEST_CODE_ADDASK = 1001;
	
	/**
	 * Message code that links the background task to updateHandler.
	 */
	private final int UPDATE_INFO = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser_ask_detail);
		this.initView();
		// initView has already started the fetch, but its result is handled on the main thread
		// after onCreate returns. This reset therefore always comes before bindView assigns the
		// fetched detail.
		detail = new AskItemDetail();
	}

	private void initView() {
		this.initActionBar();
		DEFAULT_TITLE = getString(R.string.app_name);
		llProgress = (RelativeLayout) this.findViewById(R.id.ll_progress);

		llContent = (LinearLayout) this.findViewById(R.id.ll_content);
		llOptions = (LinearLayout) this.findViewById(R.id.ll_options);

		tvAskContent = (TextView) this.findViewById(R.id.tv_ask_content);
		tvAskerName = (TextView) this.findViewById(R.id.tv_asker_name);
		tvAskerDate = (TextView) this.findViewById(R.id.tv_asker_date);

		llAnswer = (LinearLayout) this.findViewById(R.id.ll_answer);
		llPublicContent = (LinearLayout) this
				.findViewById(R.id.ll_public_content);
		tvAnswerContent = (TextView) this.findViewById(R.id.tv_answer_content);
		tvAnswerDate = (TextView) this.findViewById(R.id.tv_answer_date);
		tvAnswerResponseTime = (TextView) this
				.findViewById(R.id.tv_answer_response_time);
		llPrivateContent = (LinearLayout) this
				.findViewById(R.id.ll_private_content);
		tvPrivateAnswerContent = (TextView) this
				.findViewById(R.id.tv_private_answer_content);
		tvPrivateAnswerDate = (TextView) this
				.findViewById(R.id.tv_private_answer_date);
		tvPrivateResponseTime = (TextView) this
				.findViewById(R.id.tv_private_response_time);

		llAsked = (LinearLayout) this.findViewById(R.id.ll_asked);
		tvAskedContent = (TextView) this.findViewById(R.id.tv_asked_content);
		tvAskedDate = (TextView) this.findViewById(R.id.tv_asked_date);

		llAnswerAdd = (LinearLayout) this.findViewById(R.id.ll_answer_add);

		tvAddContent = (TextView) findViewById(R.id.tv_add_content);
		tvAddDate = (TextView) this.findViewById(R.id.tv_add_date);
		tvAddResponseTime = (TextView) this.findViewById(R.id.tv_addanswer_response_time);

		btnAnswer = (TextView) this.findViewById(R.id.btn_answer);

		// Runs last, so every view field is set before a fetched result can reach bindView.
		this.loadData();
	}

	private void loadData() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			askId = extras.getInt("askId", -1);
			fromWaitAnswer = this.getIntent().getExtras()
					.getBoolean("fromWaitAnswer", false);
		}
		// Each load needs a new task because an AsyncTask instance can run only once. The reload
		// from onActivityResult also comes through here.
		new GetAskItemDetailTask().execute(askId);
	}

	private void bindView(AskItemDetail detail) {
		// A null result leaves the layout unchanged, so llContent keeps whatever visibility it
		// already had.
		if (detail != null) {
			llContent.setVisibility(View.VISIBLE);
			this.setActionBarRightImageBtnVisible(true);
			this.invalidateOptionsMenu();
			this.detail = detail;
			tvAskContent.setText(detail.getContent());
			tvAskerName.setText(detail.getAsker().getDisplayName());
			tvAskerDate.setText(detail.getAskTimeFormat());

			tvAnswerDate.setText(detail.getAnsweredTimeFormat());

			// Texts are filled whenever the object exists. Whether the section shows is decided
			// below by whether its content is non-empty.
			if (detail.getAddAsk() != null) {
				tvAskedContent.setText(detail.getAddAsk().getContent());
				tvAskedDate.setText(detail.getAddAsk().getTime());
			}
			if (detail.getAddAnswer() != null) {
				tvAddContent.setText(detail.getAddAnswer().getContent());
				tvAddDate.setText(detail.getAddAnswer().getTime());
			}

			boolean hasAnswer = false;
			boolean hasAdd = false;
			boolean hasAsked = false;

			// Any non-null answer counts, even with empty public and secret content. In that case
			// llAnswer shows while both inner sections are hidden.
			if (detail.getAnswer() != null) {
				hasAnswer = true;
			}
			// With no answer the inner sections are left as they were, but their parent llAnswer
			// is hidden further down.
			if (hasAnswer) {
				if (!TextUtils.isEmpty(detail.getAnswer().getContent())) {
					llPublicContent.setVisibility(View.VISIBLE);
				} else {
					llPublicContent.setVisibility(View.GONE);
				}

				tvAnswerResponseTime.setText(String.format(
						this.getString(R.string.label_responsetime_format),
						detail.getResponseTimeFormat()));
				tvAnswerContent.setText(detail.getAnswer().getContent());

				if (!TextUtils.isEmpty(detail.getAnswer().getSecretContent())) {
					llPrivateContent.setVisibility(View.VISIBLE);
					tvPrivateAnswerContent.setText(detail.getAnswer()
							.getSecretContent());
					tvPrivateAnswerDate.setText(detail.getAnswer().getTime());
					tvPrivateResponseTime.setText(String.format(
							this.getString(R.string.label_responsetime_format),
							detail.getResponseTimeFormat()));
				} else {
					llPrivateContent.setVisibility(View.GONE);
				}
			}

			btnAnswer.setOnClickListener(this);

			if (detail.getAddAnswer() != null
					&& !TextUtils.isEmpty(detail.getAddAnswer().getContent())) {
				hasAdd = true;
			}
			if (detail.getAddAsk() != null
					&& !TextUtils.isEmpty(detail.getAddAsk().getContent())) {
				hasAsked = true;
			}

			llAnswerAdd.setVisibility(hasAdd ? View.VISIBLE : View.GONE);
			llAsked.setVisibility(hasAsked ? View.VISIBLE : View.GONE);
			llAnswer.setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
			// The answer button and the answer section are mutually exclusive. The button appears
			// only while there is no answer.
			btnAnswer.setVisibility(hasAnswer ? View.GONE : View.VISIBLE);

			// 从待回答进入时始终显示操作区，否则仅在未回答且无追加回答时显示
			if (fromWaitAnswer) {
				llOptions.setVisibility(View.VISIBLE);
			} else {
				// Example: not from the waiting list, answer null, follow-up answer with text, so
				// hasAdd is true and the options are hidden. With no answer and no follow-up text,
				// they show.
				llOptions.setVisibility((hasAnswer || hasAdd) ? View.GONE
						: View.VISIBLE);
			}
		}
	}

	/**
	 * Returns false and opens the login page when the stored user id is zero or negative.
	 * Otherwise returns true and does nothing.
	 */
	private boolean navToLogin() {
		boolean result = true;
		if (SyneroWealthApp.userInfo.getId() <= 0) {
			ActivityUtils.openPage(getApplicationContext(), LoginActivity.class);
			result = false;
		}
		return result;
	}

	class GetAskItemDetailTask extends
			AsyncTask<Integer, Void, ApiResponse<AskItemDetail>> {
		@Override
		protected ApiResponse<AskItemDetail> doInBackground(Integer... params) {
			ApiResponse<AskItemDetail> result = new AskService()
					.getAskListDetail(params[0]);
			// The result goes to the Handler rather than to onPostExecute, so binding runs on the
			// UI thread through handleMessage.
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			return result;
		}
	}

	@SuppressWarnings("deprecation")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				llProgress.setVisibility(View.GONE);
				ApiResponse<AskItemDetail> result = (ApiResponse<AskItemDetail>) msg.obj;
				// A null response, or a status other than "200" or "500", only hides the progress
				// view and shows nothing.
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						bindView(result.getResult());
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(getApplicationContext(),
								result.getMessage());
					}
				}
				break;
			}
		}
	};

	@Override
	public void finish() {
		// Always reports RESULT_OK, including when the user presses back, so the caller cannot
		// tell whether anything changed.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	private void initActionBar() {
		this.setActionBarBackable(true);
		this.setActionBarBackIcon(R.drawable.back);
		this.setActionBarBackgroundColor(this.getResources().getColor(
				R.color.orange));
		this.setActionBarTitle(this.getString(R.string.label_ask_detail));
		this.setActionBarTitleVisible(true);
		this.setActionBarTitleColor(this.getResources().getColor(R.color.white));
		this.setActionBarTitleSize(18f);

		this.setActionBarRightImageBtnVisible(true);
		this.setActionBarRightImageBtn(R.drawable.ic_menu_share);
		this.setOnRightImgBtnClickListener(new OnRightImgBtnClickListener() {
			@Override
			public void onRightImgBtnClick(View v) {
				// silent is true and no platform is given, so the dialog lists every platform that
				// is not hidden.
				showShare(true, null);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The launching extras, including askId, are forwarded to the answer page. An empty bundle
		// is used when there are none.
		Bundle bd = this.getIntent().getExtras();
		if (bd == null) {
			bd = new Bundle();
		}

		// Every click is gated by login. Without a user, only the login page opens.
		boolean canOpen = this.navToLogin();
		if (canOpen) {
			switch (v.getId()) {
			case R.id.btn_answer:
				ActivityUtils.openPageForResult(this, AddAdviserAskActivity.class, bd, REQUEST_CODE_ADDASK);
				break;
			}
		}
	}

	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(silent);

		oks.setShareFromQQAuthSupport(false);

		// Only a value equal to SKYBLUE's lower-cased name selects that theme. Any other string
		// gives CLASSIC.
		String theme = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		// 隐藏QQ
		oks.addHiddenPlatform(QQ.NAME);
		// 隐藏微信收藏
		oks.addHiddenPlatform(WechatFavorite.NAME);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// detail is read when the user shares, not when the dialog is built. Sharing
				// before data arrives uses the empty detail, so the app name becomes the title.
				String title = DEFAULT_TITLE;
				if (!TextUtils.isEmpty(detail.getContent())) {
					title = detail.getContent();
				}
				// Moments gets the question as both text and title. The link is set only when the
				// detail has a share URL.
				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if (!TextUtils.isEmpty(detail.getShareUrl())) {
						paramsToShare.setUrl(detail.getShareUrl());
					}
					paramsToShare.setTitle(title);
				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if (!TextUtils.isEmpty(detail.getShareUrl())) {
						paramsToShare.setUrl(detail.getShareUrl());
					}
					paramsToShare.setTitleUrl("");
					paramsToShare.setSite(DEFAULT_TITLE);
					paramsToShare.setSiteUrl(DEFAULT_SHARE_URL);
				} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
					paramsToShare.setTitle(title);
					paramsToShare.setText(title + "\n" + DEFAULT_SHARE_URL + "\n" + DEFAULT_TITLE);
					if (!TextUtils.isEmpty(detail.getShareUrl())) {
						paramsToShare.setText(title + "\n" + detail.getShareUrl() + "\n" + DEFAULT_TITLE);
					}
				} else {
					// Platforms that don't match any branch above use the answer text when there
					// is one. Otherwise they use the app name followed by the default URL.
					paramsToShare.setTitle(title);
					// 如果已回答，则分享回答内容
					if (detail.getAnswer() != null && !TextUtils.isEmpty(detail.getAnswer().getContent())) {
						paramsToShare.setText(detail.getAnswer().getContent());
					} else {
						paramsToShare.setText(DEFAULT_TITLE + " " + DEFAULT_SHARE_URL);
					}

					// The title link prefers the detail's share URL and falls back to the default
					// URL.
					if (!TextUtils.isEmpty(detail.getShareUrl())) {
						paramsToShare.setTitleUrl(detail.getShareUrl());
					} else {
						paramsToShare.setTitleUrl(DEFAULT_SHARE_URL);
					}
					paramsToShare.setSite(DEFAULT_TITLE);
					paramsToShare.setSiteUrl(DEFAULT_SHARE_URL);
				}
			}
		});
		
		oks.show(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the answer page triggers the refetch. Other result codes are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADDASK:
				this.loadData();
				break;
			}
		}
	}
}
