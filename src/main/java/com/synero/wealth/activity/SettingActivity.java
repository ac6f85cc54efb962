/*
 * Settings screen that keeps a per-user notification switch, opens the about page, dials the
 * number shown on screen, and checks for app updates. An update check runs when the screen opens
 * and whenever the check row is tapped. A worker thread builds UpdateInfoService and fetches the
 * update info, then signals updateHandler on the main thread. The handler shows the "new" label
 * and either offers an update dialog or shows a no-new-version toast. Confirming the dialog starts
 * a download from the info's URL with a horizontal progress dialog, and onDestroy dismisses
 * whichever dialogs exist.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.model.UpdateInfo;
import com.synero.wealth.service.UpdateInfoService;
import com.mobile.helper.ToastUtils;

/**
 * 
 * Function 程序设置
 * 
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

	private LinearLayout llAbout, llServices, llCheck;
	private TextView tvCall, labelNew;
	private CheckBox cbNotification;
	private ProgressDialog progressDialog;
	private UpdateInfoService updateInfoService;
	private UpdateInfo info;

	/**
	 * 变量提示框变量
	 */
	private AlertDialog dialog;
	/**
	 * Preference key built from "NOTICE_" plus the user's code, so each user keeps a separate
	 * switch. For example, code "A01" gives "NOTICE_A01".
	 */
	private String key;

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		// msg.what is ignored, so every message, including any that downLoadFile sends through
		// this handler, reruns isNeedUpdate. That call depends on updateInfoService, which the
		// worker thread sets before signalling.
		public void handleMessage(Message msg) {
			boolean isShow = updateInfoService.isNeedUpdate();

			labelNew.setVisibility(isShow ? View.VISIBLE : View.GONE);

			// The dialog is offered only while the activity is not finishing, since a dialog
			// cannot be shown for a closing window.
			if (isShow && !SettingActivity.this.isFinishing()) {
				showUpdateDialog();
			} else {
				ToastUtils.showShort(getApplicationContext(),
						R.string.label_no_new_version_message);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		key = "NOTICE_" + SyneroWealthApp.getUserInfo().getCode();

		initView();
	}

	private void initView() {
		initActionBar();

		boolean isNotify = SyneroWealthApp.mSharedPreferences.getBoolean(key,
				false);
		cbNotification = (CheckBox) findViewById(R.id.cb_notification);
		// The listener is attached before setChecked, so restoring the saved state writes the same
		// value back once. After that, each toggle is stored at once with apply.
		cbNotification
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SyneroWealthApp.mSharedPreferences.edit()
								.putBoolean(key, isChecked).apply();
					}
				});
		cbNotification.setChecked(isNotify);

		llAbout = (LinearLayout) findViewById(R.id.ll_about);
		llServices = (LinearLayout) findViewById(R.id.ll_services);
		llCheck = (LinearLayout) findViewById(R.id.ll_check);
		tvCall = (TextView) findViewById(R.id.tv_call);

		labelNew = (TextView) findViewById(R.id.label_new);
		// 点击事件
		llCheck.setOnClickListener(this);
		llAbout.setOnClickListener(this);
		llServices.setOnClickListener(this);

		checkUpdate();
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		ToastUtils.showShort(this, R.string.label_checking_version_message);
		// The service is created and queried on a worker thread. updateHandler is signalled only after
		// updateInfoService and info are set. A failure only logs, so no label or toast follows.
		Thread checkThread = new Thread() {
			public void run() {
				try {
					updateInfoService = new UpdateInfoService(
							SettingActivity.this);
					info = updateInfoService.getUpDateInfo();
					updateHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		checkThread.start();
	}

	private void initActionBar() {
		setActionBarBackable(true);
		setActionBarBackIcon(R.drawable.back);
		setActionBarBackgroundColor(this.getResources().getColor(
				R.color.orange));
		setActionBarTitle(this.getString(R.string.label_setting));
		setActionBarTitleVisible(true);
		setActionBarTitleColor(this.getResources().getColor(R.color.white));
		setActionBarTitleSize(18);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_about:
			ActivityUtils.openPage(getApplicationContext(), AboutActivity.class);
			break;
		case R.id.ll_services:
			// The number dialled is whatever text tv_call holds, so it is set in the layout, not
			// here.
			ActivityUtils.call(getApplicationContext(), tvCall.getText()
					.toString());
			break;
		case R.id.ll_check:
			checkUpdate();
			break;
		}
	}

	/**
	 * 提示更新
	 */
	private void showUpdateDialog() {
		// A dialog left from an earlier check is dismissed first, so repeated checks never stack
		// dialogs.
		if (null != dialog) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(getString(R.string.label_dialog_title));
		builder.setMessage(getString(R.string.label_update_version_message));
		// The dialog is not cancelable, so only its two buttons close it.
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.label_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 首先判断是否有SD卡
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							if (info != null) {
								downFile(info.getUrl());
							}

						} else {
							ToastUtils.showShort(SettingActivity.this,
									R.string.label_no_sd_message);
						}
					}
				});
		builder.setNegativeButton(getString(R.string.label_cancel), null);
		dialog = builder.create();
		dialog.show();
	}

	void downFile(final String url) {
		// An empty or null URL returns before any progress dialog is created.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		// Kept in a field so that onDestroy can dismiss it if the screen closes during a download.
		progressDialog = new ProgressDialog(SettingActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 表示水平进度条
		progressDialog.setTitle(getString(R.string.label_dialog_title)); // 设置进度条的标题
		progressDialog.setMessage(getString(R.string.label_waiting_message)); // 提示信息
		progressDialog.setProgress(0);

		// 显示进度条
		progressDialog.show();

		// updateInfoService was set by the worker thread in checkUpdate. This call is only
		// reachable from the update dialog, which appears after that thread signals.
		updateInfoService.downLoadFile(url, progressDialog, updateHandler);
	}

	// 在activity销毁的时候一定要吧dialog也销毁了
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still showing for a destroyed activity would leak their window, so both are
		// dismissed here.
		if (null != dialog) {
			dialog.dismiss();
		}
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

}
