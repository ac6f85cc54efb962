/*
 * Shows one question with its answer, follow-ups, adviser and rating, and lets the user unlock a
 * private answer, rate, ask a follow-up or share. Creation reads the question id from the intent
 * extras and starts a background fetch. The background tasks post their responses to
 * updateHandler, which runs on the main thread and either binds the result or shows the server
 * message. bindView fills every view and, while the answer is locked, starts a countdown that
 * repeats each second. The rating and follow-up screens are opened for a result, and a RESULT_OK
 * from either starts a fresh fetch.
 */
package com.synero.wealth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.service.AskService;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AskDetialActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout llProgress;
	private LinearLayout llContent;
	private LinearLayout llOptions;

	private TextView tvAskContent;
	private TextView tvAskerName;
	private TextView tvAskerDate;
	private TextView tvCategoryName;

	private TextView tvWaitAnswer;
	private TextView tvAnswerName;
	private TextView tvResponseTime;
	private RatingBar rbStar;
	private RelativeLayout rlAdviserInfo;

	private RelativeLayout rlPublicContent;
	private TextView tvAnswerContent;
	private TextView tvAnswerDate;

	private LinearLayout llPrivateContentUnlock;
	private TextView tvUnlockTime;
	private TextView tvUnlock;

	private LinearLayout llPrivateContent;
	private TextView tvPrivateAnswerContent;
	private TextView tvPrivateAnswerDate;

	private LinearLayout llAsked;
	private TextView tvAskedContent;
	private TextView tvAskedDate;

	private LinearLayout llAnswerAdd;
	private TextView tvAddContent;
	private TextView tvAddDate;

	private TextView btnStar;
	private LinearLayout llAskedOption;
	private TextView btnAsked;

	/**
	 * Stays 0 when the intent has no extras, and becomes -1 when extras exist without an "askId"
	 * key; either value is sent to the server as is.
	 */
	private int askId= 0;
	/**
	 * The share callback and the follow-up screen read this object, so until a fetch succeeds they
	 * see an empty one; bindView replaces it with the fetched detail.
	 */
	private AskItemDetail detail = new AskItemDetail();
	/**
	 * Filled with the app name in initView; used as the fallback share title and as the site name
	 * in shared content.
	 */
	private String DEFAULT_TITLE = "";
	/**
	 * Read from the intent extras; when true, bindView hides the option bar and may show a waiting
	 * message in place of the adviser info.
	 */
	private boolean fromWaitAnswer = false;
	private String DEFAULT_SHARE_URL = "http://www.askapp.example/ask";
	/**
	 * Both request codes are matched in onActivityResult to decide whether the screen reloads.
	 */
	private final int REQUEST_CODE_SCORE = 1001;
	private final int REQUEST_CODE_ADDASK = 1002;

	/**
	 * Created while the activity is built on the main thread, so the countdown runnable updates
	 * views on that thread.
	 */
	Handler handler = new Handler();

	// Refreshes the unlock countdown every second
	Runnable runnable = new Runnable() {
		public void run() {
			cutDownCount();
			handler.postDelayed(this, 1000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_detail);

		initView();

		// The fetch that initView started earlier replaces this object in bindView once it
		// succeeds.
		detail = new AskItemDetail();
	}

	private void initView(){
		initActionBar();

		DEFAULT_TITLE = getString(R.string.app_name);

		llProgress = (RelativeLayout) findViewById(R.id.ll_progress);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		llOptions = (LinearLayout) findViewById(R.id.ll_options);

		tvAskContent = (TextView) findViewById(R.id.tv_ask_content);
		tvAskerName = (TextView) findViewById(R.id.tv_asker_name);
		tvAskerDate = (TextView) findViewById(R.id.tv_asker_date);
		tvCategoryName = (TextView) findViewById(R.id.tv_category_name);
		tvWaitAnswer = (TextView) findViewById(R.id.tv_wait_answer);
		tvAnswerName = (TextView) findViewById(R.id.tv_answer_name);
		tvResponseTime = (TextView) findViewById(R.id.tv_response_time);
		rbStar = (RatingBar) findViewById(R.id.rb_star);
		// The bar only displays the stored score; rating happens in the screen that btnStar opens.
		rbStar.setEnabled(false);
		rlAdviserInfo = (RelativeLayout) findViewById(R.id.rl_adviser_info);

		rlPublicContent = (RelativeLayout) findViewById(R.id.rl_public_content);
		tvAnswerContent = (TextView) findViewById(R.id.tv_answer_content);
		tvAnswerDate = (TextView) findViewById(R.id.tv_answer_date);

		llPrivateContentUnlock = (LinearLayout) findViewById(R.id.ll_private_content_unlock);
		tvUnlockTime = (TextView) findViewById(R.id.tv_unlock_time);
		tvUnlock = (TextView) findViewById(R.id.tv_unlock);

		llPrivateContent = (LinearLayout) findViewById(R.id.ll_private_content);
		tvPrivateAnswerContent = (TextView) findViewById(R.id.tv_private_answer_content);
		tvPrivateAnswerDate = (TextView) findViewById(R.id.tv_private_answer_date);

		llAsked = (LinearLayout) findViewById(R.id.ll_asked);
		tvAskedContent = (TextView) findViewById(R.id.tv_asked_content);
		tvAskedDate = (TextView) findViewById(R.id.tv_asked_date);

		llAnswerAdd = (LinearLayout) findViewById(R.id.ll_answer_add);
		tvAddContent = (TextView) findViewById(R.id.tv_add_content);
		tvAddDate = (TextView) findViewById(R.id.tv_add_date);

		btnStar = (TextView) findViewById(R.id.btn_star);
		llAskedOption = (LinearLayout) findViewById(R.id.ll_asked_option);
		btnAsked = (TextView) findViewById(R.id.btn_asked);


		// The response handler writes into the views, so loading must start only after every view
		// above has been looked up.
		loadData();
	}

	private void loadData(){
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			askId = bundle.getInt("askId", -1);
			fromWaitAnswer =getIntent().getExtras().getBoolean("fromWaitAnswer", false);
		}
		// The spinner stays up until the UPDATE_INFO message arrives, whatever status it carries.
		llProgress.setVisibility(View.VISIBLE);
		new GetAskItemDetailTask().execute(askId);
	}

	private void bindView(AskItemDetail detail){

		if(detail!=null){
			llContent.setVisibility(View.VISIBLE);

			boolean hasAsked = false;
			boolean hasAdd = false;

			// True when the logged-in user is the one who asked the question.
			boolean isSelf = SyneroWealthApp.userInfo.getId() == detail.getAsker().getId();

			boolean isAdviser = SyneroWealthApp.userInfo.isAdviser();
			// The option bar appears for the asker and for users who are not advisers; the
			// fromWaitAnswer branch below hides it again.
			if(isSelf || !isAdviser) llOptions.setVisibility(View.VISIBLE);

			this.detail = detail;
			tvAskContent.setText(detail.getContent());
			tvAskerName.setText(detail.getAsker().getDisplayName());
			tvAskerDate.setText(detail.getAskTimeFormat());
			tvAnswerDate.setText(detail.getAnsweredTimeFormat());

			// An empty response time leaves the label with its layout text.
			if(!TextUtils.isEmpty(detail.getResponseTimeFormat())){
				tvResponseTime.setText(String.format(getString(R.string.label_responsetime_format), detail.getResponseTimeFormat()));
			}

			if(detail.getCategory()!=null){
				tvCategoryName.setText(detail.getCategory().getName());
			}

		    boolean isLock = detail.isLocked();
			// A follow-up answer or question counts only when its content is non-empty; its texts
			// are still set below, but its panel then stays hidden.
			if(detail.getAddAnswer()!=null && !TextUtils.isEmpty(detail.getAddAnswer().getContent()))
			{
				hasAdd = true;
			}

			if(detail.getAddAsk()!=null && !TextUtils.isEmpty(detail.getAddAsk().getContent()))
			{
				hasAsked = true;
			}

			if(detail.getAddAsk()!=null){
				tvAskedContent.setText(detail.getAddAsk().getContent());
				tvAskedDate.setText(detail.getAddAsk().getTime());
			}

			if(detail.getAddAnswer()!=null){
				tvAddContent.setText(detail.getAddAnswer().getContent());
				tvAddDate.setText(detail.getAddAnswer().getTime());
			}

			boolean hasAnswer = false;
			// The public answer area is shown only when the public text is non-empty.
			if(detail.getAnswer()!=null){
				hasAnswer = true;
				tvAnswerContent.setText(detail.getAnswer().getContent());

				if(!TextUtils.isEmpty(detail.getAnswer().getContent())){
					rlPublicContent.setVisibility(View.VISIBLE);
				}else{
					rlPublicContent.setVisibility(View.GONE);
				}
				// When only secret content exists, the public area shows a gray placeholder so the
				// user can see that an answer exists; the secret text itself shows only when the
				// answer is not locked.
				if(!TextUtils.isEmpty(detail.getAnswer().getSecretContent())) {

					if(TextUtils.isEmpty(detail.getAnswer().getContent())){
						rlPublicContent.setVisibility(View.VISIBLE);

						tvAnswerContent.setText(getString(R.string.label_private_answer_detail));
						tvAnswerContent.setTextColor(getResources().getColor(R.color.gray_line));
					}
					llPrivateContent.setVisibility(!isLock?View.VISIBLE:View.GONE);
					tvPrivateAnswerContent.setText(detail.getAnswer().getSecretContent());
					tvPrivateAnswerDate.setText(detail.getAnswer().getTime());
				}
			}else{
				rlPublicContent.setVisibility(View.GONE);
			}


			String adviserName = "";
			if(detail.getAdviser()!=null)
			{
				// The short name is preferred, with the full name as fallback; with no adviser the
				// name stays empty and the waiting message is formatted with it.
				adviserName = detail.getAdviser().getPrivateEquity().getShortName();
				if(TextUtils.isEmpty(adviserName)){
					adviserName = detail.getAdviser().getPrivateEquity().getFullName();
				}
				tvAnswerName.setText(adviserName);

				tvAnswerName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Tapping the adviser name opens the agent page for the adviser's private
						// equity id.
						bundle.putInt("agentId", detail.getAdviser().getPrivateEquity().getId());
						ActivityUtils.openPage(getApplicationContext(), bundle, AgentDetailActivity.class);
					}
				});
			}

			// A positive star count means the question was already rated, so the rate button
			// hides; otherwise only the asker sees it. With no score object, the button and the
			// bar keep their layout state.
			if(detail.getScore()!=null){
				if(detail.getScore().getStar()>0){

					btnStar.setVisibility(View.GONE);

				}else {

					btnStar.setVisibility(isSelf ? View.VISIBLE : View.GONE);
				}
				rbStar.setRating(detail.getScore().getStar());
			}

			// All three listeners route to onClick, which checks login before acting.
			tvUnlock.setOnClickListener(this);
			btnAsked.setOnClickListener(this);
			btnStar.setOnClickListener(this);

			llAnswerAdd.setVisibility(hasAdd?View.VISIBLE:View.GONE);
			llAsked.setVisibility(hasAsked?View.VISIBLE:View.GONE);
			// The follow-up button hides once a follow-up question with content exists.
			btnAsked.setVisibility(hasAsked?View.GONE:View.VISIBLE);
			llPrivateContentUnlock.setVisibility(isLock?View.VISIBLE:View.GONE);
			// The follow-up option row is only for an asker who is not an adviser.
			llAskedOption.setVisibility(isSelf && !isAdviser?View.VISIBLE:View.GONE);

			if(fromWaitAnswer){

				llOptions.setVisibility(View.GONE);

				// Example: opened from the waiting list with no answer and no added answer, the
				// waiting message with the adviser name replaces the adviser info; either kind of
				// answer shows the info instead.
				if(!hasAnswer && !hasAdd){

					tvWaitAnswer.setText(String.format(getString(R.string.label_wait_answer_message), adviserName));
					tvWaitAnswer.setVisibility(View.VISIBLE);
					rlAdviserInfo.setVisibility(View.GONE);
				}else{
					rlAdviserInfo.setVisibility(View.VISIBLE);
					tvWaitAnswer.setVisibility(View.GONE);
				}
			}else{

				rlAdviserInfo.setVisibility(View.VISIBLE);
				tvWaitAnswer.setVisibility(View.GONE);
			}


			// Paints the countdown at once so the first second is not blank, then hands over to
			// the repeating runnable, which a reload of an unlocked answer stops.
			handler.removeCallbacks(runnable);
			if(isLock)
			{
				cutDownCount();
				handler.postDelayed(runnable,1000);
			}
		}
	}

	// Shows the time left until the answer unlocks automatically
	private void cutDownCount(){

		// Without an unlock time nothing changes; an unparseable time leaves the text as it was
		// and prints the stack trace.
		if(detail != null && !TextUtils.isEmpty(detail.getAutoUnlockTime())){
			String timeString = detail.getAutoUnlockTime();
			// The server time is parsed in the device's default time zone.
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date date=df.parse(timeString);
				Date curDate = new Date();
				// Once the unlock time has passed the countdown stays at zero.
				long diffTime = Math.max(0, date.getTime() - curDate.getTime());
				// Example: diffTime 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. Each
				// field subtracts the larger units already counted.
				int days = (int) (diffTime / (1000 * 60 * 60 * 24));
				int hours = (int) (diffTime / (1000 * 60 * 60) -days * 24);
				int minutes = (int) (diffTime / (1000 * 60) - days * 24
						* 60 - hours * 60);
				int seconds = (int) (diffTime / (1000) - days * 24 * 60 * 60
						- hours * 60 * 60 - minutes * 60);

				tvUnlockTime.setText(getString(R.string.label_count_down_text, days, hours, minutes, seconds));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean navToLogin()
	{
		boolean ok =true;
		// A user id of zero or below is treated as not logged in.
		if (SyneroWealthApp.userInfo.getId() <= 0)
		{
			// The click is dropped after the login page opens, so the user must tap again after
			// logging in.
			ActivityUtils.openPage(getApplicationContext(), LoginActivity.class);
            ok=false;
		}
		return ok;
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_ask_detail));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18.0F);

		setActionBarRightImageBtnVisible(true);
		setActionBarRightImageBtn(R.drawable.ic_menu_share);
		setOnRightImgBtnClickListener(new OnRightImgBtnClickListener() {
			@Override
			public void onRightImgBtnClick(View v) {
				showShare(true, null);
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The incoming extras are reused, so the score screen receives the same askId and
		// fromWaitAnswer; a new empty bundle stands in when there are none.
		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			bundle = new Bundle();
		}

		boolean ok = navToLogin();
		if(!ok) return;

		switch (v.getId()){
			case R.id.tv_unlock:

				// The unlock result is handled in the UPDATE_UNLOCK branch of updateHandler.
				new UnlockAskTask().execute(askId);
				break;
			case R.id.btn_star:

				ActivityUtils.openPageForResult(this, ScoreActivity.class, bundle, REQUEST_CODE_SCORE);
				break;
			case R.id.btn_asked:
				// The follow-up screen gets isCreate set to false and the whole current detail as
				// a Serializable extra.
				bundle.putBoolean("isCreate", false);
				bundle.putSerializable("detail", detail);
				ActivityUtils.openPageForResult(this, AddAskActivity.class, bundle, REQUEST_CODE_ADDASK);
				break;
		}
	}

	private void showShare(boolean silent, String platform) {
		// Called from the action bar with silent true and no platform, so the dialog lists every
		// platform except the hidden QQ and WechatFavorite.
		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);

		if(OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals("classic")){
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		}else{
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		if(platform !=null) oks.setPlatform(platform);
		oks.setDialogMode();

		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare)
			{
				// The callback runs at share time, so it reads the latest detail; the title falls
				// back to the app name when the question text is empty.
				String title = DEFAULT_TITLE;
				if(!TextUtils.isEmpty(detail.getContent())){
					title = detail.getContent();
				}

				// Moments and chat both share a web page with the question as text; the link is
				// set only when the server supplied a share url.
				if(WechatMoments.NAME.equals(platform.getName()))
				{
					paramsToShare.setText(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if(!TextUtils.isEmpty(detail.getShareUrl())){
						paramsToShare.setUrl(detail.getShareUrl());
					}

					paramsToShare.setTitle(title);

				}
				else if(Wechat.NAME.equals(platform.getName())){

					paramsToShare.setText(title);
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					if(!TextUtils.isEmpty(detail.getShareUrl())){
						paramsToShare.setUrl(detail.getShareUrl());
					}
					paramsToShare.setTitleUrl("");
					paramsToShare.setSite(DEFAULT_TITLE);
					paramsToShare.setSiteUrl(DEFAULT_SHARE_URL);
				}
				else if(SinaWeibo.NAME.equalsIgnoreCase(platform.getName())){

					paramsToShare.setTitle(title);

					// Weibo gets everything in the text: title, link and app name on separate
					// lines, with the server's share url replacing the default link when present.
					paramsToShare.setText(title +"\n"+DEFAULT_SHARE_URL+"\n"+DEFAULT_TITLE);

					if(!TextUtils.isEmpty(detail.getShareUrl())){
						paramsToShare.setText(title +"\n"+detail.getShareUrl()+"\n"+DEFAULT_TITLE);
					}
				}
				else{
					// Other platforms use the answer text as the body when there is one, otherwise
					// the app name and the default link; the title link also falls back to the
					// default.
					paramsToShare.setTitle(title);

					if(detail.getAnswer() != null && !TextUtils.isEmpty(detail.getAnswer().getContent())){
						paramsToShare.setText(detail.getAnswer().getContent());
					}
					else{
						paramsToShare.setText(DEFAULT_TITLE+" "+DEFAULT_SHARE_URL);
					}

					if(!TextUtils.isEmpty(detail.getShareUrl())){
						paramsToShare.setTitleUrl(detail.getShareUrl());
					}
					else {paramsToShare.setTitleUrl(DEFAULT_SHARE_URL);}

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
		// A cancelled result, or one for another request code, leaves the screen as it is.
		if (RESULT_OK == resultCode && (requestCode == REQUEST_CODE_SCORE || requestCode == REQUEST_CODE_ADDASK)) {
			loadData();
		}
	}
	@Override
	public void finish() {
		// Every exit, back included, reports RESULT_OK to the screen that opened this one.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	class GetAskItemDetailTask extends AsyncTask<Integer, Void, ApiResponse<AskItemDetail>>{

		@Override
		protected ApiResponse<AskItemDetail> doInBackground(Integer... params) {
			// Runs off the main thread; the response goes to updateHandler as a message so binding
			// happens on the main thread, and the return value goes nowhere since neither task
			// overrides onPostExecute.
			ApiResponse<AskItemDetail> response = new AskService().getAskListDetail(params[0]);

			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = response;
			updateHandler.sendMessage(msg);

			return response;
		}
	}

	class UnlockAskTask extends AsyncTask<Integer, Void, ApiResponse<ResponseResult>>{

		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {
			// A new dialog is created only when none is already showing.
			if(mProgress == null || !mProgress.isShowing()){
				mProgress = ProgressDialog.show(AskDetialActivity.this, "", getString(R.string.label_unlocking));
			}
		}

		@Override
		protected ApiResponse<ResponseResult> doInBackground(Integer... params) {
			ApiResponse<ResponseResult> response = new AskService().unlockAsk(params[0]);

			if(mProgress!=null)
			{
				mProgress.dismiss();
			}
			Message msg = new Message();
			msg.what = UPDATE_UNLOCK;
			msg.obj = response;
			updateHandler.sendMessage(msg);

			return response;
		}
	}

	private final int UPDATE_INFO = 100;
	private final int UPDATE_UNLOCK = 101;
	/**
	 * Created with the activity on the main thread, so both task messages are handled there.
	 */
	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_INFO:
					llProgress.setVisibility(View.GONE);
					ApiResponse<AskItemDetail> result = (ApiResponse<AskItemDetail>) msg.obj;
					if (result != null) {
						// The status is compared as a string: "200" binds, "500" shows the server
						// message, and any other status or a null response only hides the spinner.
						if ("200".equalsIgnoreCase(result.getStatus())) {
							bindView(result.getResult());
						}else if("500".equalsIgnoreCase(result.getStatus())){
							ToastUtils.showShort(getApplicationContext(), result.getMessage());
						}
					}
					break;
				case UPDATE_UNLOCK:
					ApiResponse<ResponseResult> response =(ApiResponse<ResponseResult>) msg.obj;
					if(response!=null){
						if("200".equalsIgnoreCase(response.getStatus())){
							ToastUtils.showShort(getApplicationContext(), R.string.label_unlock_success);

							// The panels are switched at once so the private answer shows before
							// the reload finishes; loadData then shows the spinner and binds the
							// answer again.
							loadData();
							llPrivateContentUnlock.setVisibility(View.GONE);
							llPrivateContent.setVisibility(View.VISIBLE);
						}else{
							if("500".equalsIgnoreCase(response.getStatus())){
								ToastUtils.showShort(getApplicationContext(), response.getMessage());
							}
						}
					}else{
						// A null response gives a generic failure toast, while statuses other than
						// "200" and "500" show nothing.
						ToastUtils.showShort(getApplicationContext(), R.string.label_unlock_failed);
					}
					break;
			}
		}
	};
}
