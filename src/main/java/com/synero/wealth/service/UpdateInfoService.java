package com.synero.wealth.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.synero.wealth.model.UpdateInfo;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiResponse;
import com.mobile.core.services.BaseService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Checks the server for a newer version of the app and downloads it.
 */
public class UpdateInfoService extends BaseService {
	private Context mContext;
	private UpdateInfo updateInfo;

	public UpdateInfoService(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取最新版本信息. Blocking; null when the server reports no version.
	 */
	public UpdateInfo getUpDateInfo() throws HttpException, IOException {
		String result = execute(HttpMethod.GET, "https://api.service.example", "/settings/version",
				new RequestParams());
		ApiResponse<UpdateInfo> apiResponse = JsonHelper.convert(result,
				new TypeReference<ApiResponse<UpdateInfo>>() {});
		updateInfo = "200".equalsIgnoreCase(apiResponse.getStatus()) ? apiResponse.getResult() : null;
		return updateInfo;
	}

	/**
	 * Whether the version found by getUpDateInfo() is newer than the installed versionName.
	 */
	public boolean isNeedUpdate() {
		if (updateInfo == null || TextUtils.isEmpty(updateInfo.getVersionName())) {
			return false;
		}
		String installed = "";
		try {
			installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return compareVersion(updateInfo.getVersionName(), installed) > 0;
	}

	/**
	 * Downloads url into the app's external storage on a worker thread, moving dialog from 0 to
	 * 100 through handler's thread, and dismisses the dialog at the end. No message goes to
	 * handler: the caller's handler takes every message for a finished version check.
	 */
	public void downLoadFile(final String url, final ProgressDialog dialog, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					byte[] data = new HttpUtils().sendSync(HttpMethod.GET, url, new RequestParams()).getBytes();
					String name = Uri.parse(url).getLastPathSegment();
					File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
							TextUtils.isEmpty(name) ? "update.apk" : name);
					OutputStream out = new FileOutputStream(file);
					try {
						int chunk = 8192;
						for (int done = 0; done < data.length; done += chunk) {
							int n = Math.min(chunk, data.length - done);
							out.write(data, done, n);
							final int progress = (int) ((done + n) * 100L / data.length);
							handler.post(new Runnable() {
								public void run() {
									dialog.setProgress(progress);
								}
							});
						}
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part is 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = number(i < pa.length ? pa[i] : "") - number(i < pb.length ? pb[i] : "");
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * The leading digits of a version part; none gives 0.
	 */
	private static int number(String part) {
		int value = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			value = value * 10 + (part.charAt(i) - '0');
		}
		return value;
	}
}
