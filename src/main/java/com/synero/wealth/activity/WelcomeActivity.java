/*
 * Shows a splash screen for three seconds, then decides where the app starts. A background
 * AsyncTask sleeps and posts message 0 to mHandler. On the main thread, the handler starts
 * ActivityOnlineService for a user with a positive id, opens either MainActivity or
 * GuideViewActivity, and finishes the splash.
 */
package com.synero.wealth.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.InstrumentedActivity;

import com.synero.wealth.ActivityOnlineService;
import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.helper.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends InstrumentedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Puts the analytics agent in debug mode and keeps it out of uncaught-exception handling.
		MobclickAgent.setDebugMode(true);
		MobclickAgent.setCatchUncaughtExceptions(false);
		new LoadingTask().execute();
	}

	class LoadingTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// An interrupted sleep is only logged and the message is still sent, so the splash
				// just ends early.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(0);
			return null;
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Left during the splash (Back): nothing is opened.
				if (isFinishing() || isDestroyed()) {
					break;
				}
				int userId = SyneroWealthApp.getUserInfo().getId();
				if (userId > 0) {
					Intent serviceIntent = new Intent(WelcomeActivity.this,
							ActivityOnlineService.class);
					WelcomeActivity.this.startService(serviceIntent);
				}
				boolean skipGuide = SyneroWealthApp.mSharedPreferences
						.getBoolean("showGuide", false);
				// 版本号
				String version = SyneroWealthApp.mSharedPreferences.getString(
						"versionName", "");
				String currentVersion = ActivityUtils
						.getVersion(WelcomeActivity.this);
				// The guide is skipped only if the stored "showGuide" flag is true and the stored
				// version name equals the current one, ignoring case. A stored name that differs
				// shows the guide again.
				if (skipGuide) {
					skipGuide = currentVersion.equalsIgnoreCase(version);
				}
				ActivityUtils.openPage(WelcomeActivity.this
						.getApplicationContext(),
						skipGuide ? MainActivity.class
								: GuideViewActivity.class);
				// Finishing removes the splash from the back stack, so Back from the next page
				// does not return here.
				WelcomeActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
