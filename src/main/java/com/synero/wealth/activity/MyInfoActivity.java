/*
 * Shows the signed-in user's account page. onResume starts GetMyInfoTask, whose result reaches
 * updateHandler and is written into the views by bindView, which also records whether phone,
 * email, withdraw password and the Wechat link are set. Taps on rows read those flags to pick
 * which settings page to open, so the choice follows the last completed load. Linking Wechat runs
 * through ShareSDK: loginWithWeixin authorizes, the PlatformActionListener callbacks post
 * MSG_AUTH_* messages to handler, and a completed authorization starts BindWeiXinTask; bind and
 * unbind results return through updateHandler and trigger a reload. The page also offers logout
 * and sharing a registration link that carries the user's invite code.
 */
package com.synero.wealth.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.synero.wealth.ActivityOnlineService;
import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.AccountInfo;
import com.synero.wealth.model.ResponseResult;
import com.synero.wealth.model.User;
import com.synero.wealth.service.AccountService;
import com.synero.wealth.service.UserService;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.mobile.core.models.ApiResponse;
import com.mobile.helper.ToastUtils;

import java.util.HashMap;

public class MyInfoActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener, View.OnClickListener {
	/**
	 * What codes for handler, posted by the ShareSDK listener methods and read in handleMessage;
	 * they are kept apart from the UPDATE_* codes, which go to updateHandler.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	private TextView tvUserName;

	private Handler handler;

	/**
	 * Set by bindView from the loaded account; until a load completes both stay false, so the
	 * phone and email rows open the pages for setting a new value.
	 */
	private boolean isSetPhone;
	private boolean isSetEmail;

	private ImageView ivReal;
	private ImageView ivQrcode;
	private RelativeLayout rlReal;

	private TextView tvPromotion;

	private RelativeLayout llProgress;
	private LinearLayout llContent;

	/**
	 * What codes for updateHandler, one per background task: account load, Wechat unbind and
	 * Wechat bind.
	 */
	private final int UPDATE_INFO = 100;
	private final int UPDATE_UNBIND = 101;
	private final int UPDATE_BIND = 102;
	/**
	 * Shown by authorize while ShareSDK authorizes, and cancelled by whichever MSG_AUTH_* message
	 * arrives.
	 */
	private ProgressDialog mProgressDialog;

	private TextView tvRealName;
	private TextView tvCard;
	private TextView tvPhone;
	private TextView tvEmail;
	private TextView tvWeixin;
	private TextView tvInviteCode;
	/**
	 * Starts true, so before the account loads the charge row opens SettingChargePasswordActivity;
	 * bindView overwrites it with the server's flag.
	 */
	private boolean isSetWithdrawpassword = true;
	private TextView tvChargePassword;
	private TextView btnShare;
	private String DEFAULT_TITLE = "";

	/**
	 * Base share link without an invite code; bindView appends the code when the user has one, and
	 * the share callback reads this field when a platform is picked.
	 */
	private String shareUrl = "http://www.invest-platform.example/user/register?code=";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		initView();
		// Created on the main thread with this activity as callback, so messages posted from the
		// ShareSDK listener methods run handleMessage on the main thread.
		handler = new Handler(this);

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, not only on creation, so changes made in the settings pages
		// opened from this screen show when the user returns.
		loadData();
	}

	private void initView() {
		initActionBar();

		llProgress = (RelativeLayout) findViewById(R.id.ll_progress);
		llContent = (LinearLayout) findViewById(R.id.ll_content);

		ivReal = (ImageView) findViewById(R.id.iv_real);
		rlReal = (RelativeLayout) findViewById(R.id.rl_real);

		ivQrcode = (ImageView) findViewById(R.id.iv_promotion);
		tvPromotion = (TextView) findViewById(R.id.tv_promotion);
		tvPromotion.setTextIsSelectable(true);

		tvUserName = (TextView) findViewById(R.id.tv_user_name);

		tvRealName = (TextView) findViewById(R.id.tv_real_name);
		tvCard = (TextView) findViewById(R.id.tv_card);
		tvPhone = (TextView) findViewById(R.id.tv_phone_number);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		tvWeixin = (TextView) findViewById(R.id.tv_weixin);
		tvWeixin.setOnClickListener(this);
		tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
		tvInviteCode.setTextIsSelectable(true);

		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_email).setOnClickListener(this);
		findViewById(R.id.rl_login).setOnClickListener(this);
		findViewById(R.id.rl_charge).setOnClickListener(this);
		tvChargePassword = (TextView) findViewById(R.id.tv_charge_password);

		findViewById(R.id.btn_exit).setOnClickListener(this);
		btnShare = (TextView) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
	}

	private void loadData() {
		// Reads the id of the user held in SyneroWealthApp; the task turns it into a string for
		// the request.
		new GetMyInfoTask()
				.execute(SyneroWealthApp.getUserInfo().getId());
	}

	/**
	 * the method to bind data to view
	 * 
	 * @param accountInfo
	 */
	private void bindView(AccountInfo accountInfo) {
		// A null account, such as a 200 response with no result, leaves every view and flag as it
		// was.
		if (accountInfo != null) {
			String userName = accountInfo.getUserName();
			if (!TextUtils.isEmpty(userName)) {
				tvUserName.setText(userName);
			}
			String realName = accountInfo.getRealName();
			if (!TextUtils.isEmpty(realName)) {
				tvRealName.setText(realName);
				// With a real name on file the verification entry is closed: the icon is hidden
				// and the row stops taking taps; otherwise a tap opens RealApproveActivity.
				ivReal.setVisibility(View.INVISIBLE);
				rlReal.setOnClickListener(null);
			} else {
				ivReal.setVisibility(View.VISIBLE);
				rlReal.setOnClickListener(this);
			}
			if (accountInfo.getIdentityCard() != null){
				tvCard.setText(accountInfo.getIdentityCard()
						.getIdentityCard());
			}
			String phone = accountInfo.getPhoneNumber();
			// Null and empty both count as unset, since TextUtils.isEmpty treats them alike.
			isSetPhone = !TextUtils.isEmpty(phone);
			if (isSetPhone) {
				tvPhone.setText(phone);
			}
			String email = accountInfo.getEmail();
			isSetEmail = !TextUtils.isEmpty(email);
			if (isSetEmail) {
				tvEmail.setText(email);
			}
			
			isSetWithdrawpassword = accountInfo.isSetWithdrawpassword();
			// With no withdraw password on file the row shows a grey hint in place of a value.
			if(!isSetWithdrawpassword){
				tvChargePassword.setHint(getString(R.string.label_modify));
				tvChargePassword.setHintTextColor(getResources().getColor(R.color.gray_line));
			}
			
			// An empty wechat field means the account is not linked, so the row offers bind.
			boolean isUnbind = TextUtils.isEmpty(accountInfo.getWechat());
			tvWeixin.setText(getString(isUnbind ? R.string.label_bind
					: R.string.label_unbind));
			tvWeixin.setTag(isUnbind);
			
			// The invite code comes from the app-wide user object, not from the loaded account.
			String code = SyneroWealthApp.userInfo.getCode();
			if(!TextUtils.isEmpty(code)){
				tvInviteCode.setText(code);
				// shareUrl is updated here so a later share carries the code; the same link is
				// shown as selectable text and the QR image is requested for the same code.
				shareUrl = "http://www.invest-platform.example/user/register?code="+code;
				tvPromotion.setText("http://www.invest-platform.example/user/register?code="+code);
				// xUtils loads the image asynchronously; on success the bitmap is shown, and a
				// failed load hides the view rather than leaving it blank.
				SyneroWealthApp.bitmapUtils.display(ivQrcode, "http://www.invest-platform.example/wechat/loadwechatimg?type=0&code="+code, new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						ivQrcode.setImageBitmap(bitmap);
						ivQrcode.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						ivQrcode.setVisibility(View.GONE);
					}
				});
			}else{
				// Without a code there is nothing to encode, so the QR view is hidden.
				ivQrcode.setVisibility(View.GONE);
			}
		}
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(getResources().getColor(R.color.orange));
		setActionBarTitle(getString(R.string.label_myinfo));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user:
			ActivityUtils.openPage(getApplicationContext(),
					SettingUserNameActivity.class);
			break;
		case R.id.rl_real:
			ActivityUtils.openPage(getApplicationContext(),
					RealApproveActivity.class);
			break;
		// typeId tells the opened page which value it is for, 0 for phone here and 1 for email
		// below; a value already set goes to FetchVerificationActivity first, an unset one
		// straight to the page that sets it.
		case R.id.rl_phone:{
			Bundle extras = new Bundle();
			extras.putInt("typeId", 0);
			ActivityUtils.openPage(getApplicationContext(),extras,
					isSetPhone ? FetchVerificationActivity.class
							: SettingPhoneActivity.class);
		}break;
		case R.id.rl_email:{
			Bundle extras = new Bundle();
			extras.putInt("typeId", 1);
			ActivityUtils.openPage(getApplicationContext(), extras,
					isSetEmail ? FetchVerificationActivity.class
							: BindEmailActivity.class);
		}break;
		case R.id.rl_login:
			ActivityUtils.openPage(getApplicationContext(),
					SettingLoginPasswordActivity.class);
			break;
		case R.id.rl_charge:
			ActivityUtils.openPage(getApplicationContext(),
					isSetWithdrawpassword ? SettingChargePasswordActivity.class
							: ModifyPasswordActivity.class);
			break;
		case R.id.btn_exit:
			// Logout asks first; confirm sits on the negative button, and cancel on the positive
			// one, which only closes the dialog.
			new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle(getString(R.string.label_dialog_title))
					.setMessage(getString(R.string.label_exit_login))
					.setNegativeButton(getString(R.string.label_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// log out: clear the stored user
									SyneroWealthApp.userInfo = new User();
									// Blanks the persisted user copy as well as the in-memory one,
									// clears the push alias tied to this user, and stops the
									// online service before the page closes.
									SyneroWealthApp.mSharedPreferences.edit()
											.putString("UserInfo", "").apply();
									JPushInterface.setAlias(MyInfoActivity.this, "", null);
									// shut down service
									Intent serviceIntent = new Intent(
											MyInfoActivity.this,
											ActivityOnlineService.class);
									stopService(serviceIntent);
									finish();
								}
							}).setPositiveButton(getString(R.string.label_cancel), null)
					.show();
			break;
		case R.id.tv_weixin:
			// bindView stores a Boolean tag. true means not linked, so a tap starts binding, and
			// false asks before unbinding. Without a tag (the account did not load) the row shows
			// its layout label, bind.
			boolean isUnbind = !Boolean.FALSE.equals(v.getTag());
			if (isUnbind) {
				loginWithWeixin();
			} else {
				new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setTitle(getString(R.string.label_dialog_title))
						.setMessage(getString(R.string.label_exit_weixin))
						.setNegativeButton(getString(R.string.label_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Unbinding runs off the main thread; its result comes
										// back to updateHandler as UPDATE_UNBIND.
										new UnbindWeixinTask()
												.execute(SyneroWealthApp.getUserInfo()
														.getId());
									}
								}).setPositiveButton(getString(R.string.label_cancel), null)
						.show();
			}
			break;
		case R.id.btn_share:
			// Shares silently through the one-key menu with no platform preselected.
			showShare(true, null);
			break;
			default:
		}
	}

	private void loginWithWeixin() {
		// Any existing Wechat authorization is removed first, so showUser below must authorize
		// again and yields a fresh user id and token for binding.
		ShareSDK.initSDK(getApplicationContext());
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		if (plat.isValid()) {
			plat.removeAccount();
		}
		authorize(plat);
	}

	private void authorize(Platform plat) {
		if (plat != null) {
			// The dialog stays up until handleMessage receives cancel, error or complete from the
			// listener methods below.
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.label_authing));
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action started by authorize is forwarded; the array order here
		// (platform name, user id, token, raw result) is what handleMessage unpacks by index.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(),
					platform.getDb().getUserId(), platform.getDb().getToken(),
					res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			Toast.makeText(getApplicationContext(), R.string.auth_cancel,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			Toast.makeText(getApplicationContext(), R.string.auth_error,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			Object[] objs = (Object[]) msg.obj;
			String plat = (String) objs[0];
			String openId = (String) objs[1];
			String token = (String) objs[2];
			// Maps the SDK platform name to a short key; only Wechat is authorized on this page,
			// an unmatched name leaves the key empty, and the key is only printed below.
			String platform = "";
			if (SinaWeibo.NAME.equalsIgnoreCase(plat)) {
				platform = "sina";
			} else if (Wechat.NAME.equalsIgnoreCase(plat)) {
				platform = "weixin";
			} else if (QQ.NAME.equalsIgnoreCase(plat)) {
				platform = "qq";
			}

			HashMap<String, Object> res = (HashMap<String, Object>) objs[3];
			System.out.println("platform: " + platform + " openId: " + openId
					+ " res: " + res);

			// The token and open id are also kept on the app-wide login result; BindWeiXinTask
			// takes them in the order open id, then token.
			SyneroWealthApp.weiXinLoginResult.setAccess_token(token);
			SyneroWealthApp.weiXinLoginResult.setOpenid(openId);
			new BindWeiXinTask().execute(openId, token);
		}
			break;
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}

	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		
		// set the silent or not
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		
		// set the style of dialog box
		String theme = "classic";
		// theme is fixed to classic, so this comparison picks CLASSIC.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		// set the specific platform to share
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// The QQ and WechatFavorite entries are hidden from the share menu.
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(WechatFavorite.NAME);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				// Runs when the user picks a platform, so it reads shareUrl at that moment. Both
				// Wechat targets share a web page with the link set separately, Weibo gets the
				// link inside its text, and every other platform gets the link as title link, site
				// link and in the text.
				String text = getString(R.string.label_register_promotion);
				String url = shareUrl;

				if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText(text);
					paramsToShare.setShareType(Wechat.SHARE_WEBPAGE);
					paramsToShare.setUrl(url);
					paramsToShare.setTitle(text);
				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(text);
					paramsToShare.setShareType(Wechat.SHARE_WEBPAGE);
					paramsToShare.setUrl(url);
					paramsToShare.setTitleUrl("");
					paramsToShare.setSite(DEFAULT_TITLE);
					paramsToShare.setSiteUrl(url);
				} else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
					paramsToShare.setTitle(text);
					paramsToShare.setText(text + "\n" + url + "\n" + DEFAULT_TITLE);
				} else {
					paramsToShare.setTitle(text);
					paramsToShare.setText(DEFAULT_TITLE + " " + url);
					paramsToShare.setTitleUrl(url);
					paramsToShare.setSite(DEFAULT_TITLE);
					paramsToShare.setSiteUrl(url);
				}
			}
		});
		// open the share menu
		oks.show(this);
	}

	class GetMyInfoTask extends AsyncTask<Integer, Void, ApiResponse<AccountInfo>> {
		@Override
		protected ApiResponse<AccountInfo> doInBackground(Integer... params) {
			// Posts the response, possibly null, to updateHandler from the background thread, so
			// the views are only touched on the main thread where that handler runs.
			ApiResponse<AccountInfo> result = new AccountService()
					.getMyAccountInfo(String.valueOf(params[0]));
			Message msg = new Message();
			msg.what = UPDATE_INFO;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			return result;
		}
	}
	
	class UnbindWeixinTask extends AsyncTask<Integer, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(MyInfoActivity.this, "",
						getString(R.string.label_unbinding));
			}
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The user id is sent as a string; a null response is reported as an unbind failure by
			// updateHandler.
			ApiResponse<ResponseResult> result = new UserService()
					.weiXinUnBind(String.valueOf(params[0]));
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Message msg = new Message();
			msg.what = UPDATE_UNBIND;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			return null;
		}
	}
	
	class BindWeiXinTask extends
			AsyncTask<String, Void, ApiResponse<ResponseResult>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(MyInfoActivity.this, "",
						getString(R.string.label_binding));
			}
		}

		@Override
		protected ApiResponse<ResponseResult> doInBackground(String... params) {
			// params[0] is the open id and params[1] the token, matching the call in
			// handleMessage.
			ApiResponse<ResponseResult> result = new UserService()
					.weiXinBind(params[0], params[1]);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Message msg = new Message();
			msg.what = UPDATE_BIND;
			msg.obj = result;
			updateHandler.sendMessage(msg);
			return null;
		}
	}

	/**
	 * Created as a field, so it binds to the main thread's looper when the activity is constructed
	 * and runs the UI updates there. Statuses are compared as strings: 200 is success, 500 shows
	 * the server's message, and any other status shows nothing.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO: {
				@SuppressWarnings("unchecked")
				ApiResponse<AccountInfo> result = (ApiResponse<AccountInfo>) msg.obj;
				if (result != null) {
					if ("200".equalsIgnoreCase(result.getStatus())) {
						AccountInfo accountInfo = result.getResult();
						bindView(accountInfo);
					} else if ("500".equalsIgnoreCase(result.getStatus())) {
						ToastUtils.showShort(getApplicationContext(), result.getMessage());
					}
				}
				// The content replaces the spinner whatever the outcome, including a null
				// response, so a failed load shows the layout's default texts.
				llProgress.setVisibility(View.GONE);
				llContent.setVisibility(View.VISIBLE);
			}
				break;
			case UPDATE_UNBIND: {
				@SuppressWarnings("unchecked")
				ApiResponse<ResponseResult> response = (ApiResponse<ResponseResult>) msg.obj;
				if (response != null) {
					if ("200".equalsIgnoreCase(response.getStatus())) {
						ToastUtils.showShort(getApplicationContext(), R.string.label_unbind_success);
						// Reloading refreshes the Wechat row's label and tag from the server.
						loadData();
					}else if ("500".equalsIgnoreCase(response.getStatus())){
						ToastUtils.showShort(getApplicationContext(), response.getMessage());
					}
				}else{
					ToastUtils.showShort(getApplicationContext(), R.string.label_unbind_failed);
				}
			}
				break;
			case UPDATE_BIND: {
				@SuppressWarnings("unchecked")
				ApiResponse<ResponseResult> response = (ApiResponse<ResponseResult>) msg.obj;
				if (response != null) {
					if ("200".equalsIgnoreCase(response.getStatus())) {
						ToastUtils.showShort(getApplicationContext(), R.string.label_bind_success);
						loadData();
					}else if ("500".equalsIgnoreCase(response.getStatus())){
						ToastUtils.showShort(getApplicationContext(), response.getMessage());
					}
				}else{
					ToastUtils.showShort(getApplicationContext(), R.string.label_bind_failed);
				}
			}
				break;
			}
		}
	};
}
