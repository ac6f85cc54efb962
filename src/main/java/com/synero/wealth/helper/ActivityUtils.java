/*
 * Static helpers with no shared state between calls. The navigation helpers build an Intent and
 * start it. They catch only ActivityNotFoundException and print its stack trace, so a missing
 * target fails quietly. The other helpers convert dp and px, format amounts, rates, dates and
 * small numbers (some through string resources), check strings with regular expressions, read the
 * app version, map category ids to drawables and test for an active network.
 */
package com.synero.wealth.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.synero.wealth.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityUtils {
	
	public static void openPage(Context mContext,
			Class<? extends Activity> activity) {
		try {
			Intent intent = new Intent(mContext, activity);
			// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a non-Activity
			// Context such as the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No NEW_TASK flag is set, so the result comes back to mContext.onActivityResult under
	 * requestCode.
	 */
	public static void openPageForResult(Activity mContext,Class<? extends Activity> activity,Bundle extras,int requestCode){
		try {
			Intent intent = new Intent(mContext, activity);
			intent.putExtras(extras);
			mContext.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void openPage(Context mContext, Bundle bundle,
			Class<? extends Activity> activity) {
		try {
			Intent intent = new Intent(mContext, activity);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}


	public static void openBrower(Context mActivity, String url) {
		// A null or empty url is skipped. Uri.parse does not validate, so a malformed url only
		// fails if no activity handles it.
		if (!TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}

	}

	public static void call(Context mContext, String number) {
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Only
			// ActivityNotFoundException is caught, so a SecurityException reaches the caller.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + number));
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to the nearest integer: 3dp
		// at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 10px at density 3 gives 3.33 + 0.5 = 3.83, which casts to
		// 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String formatMoney(Context mContext, double money) {
		// The amount becomes a two-decimal string first (1234.5 gives "1234.50") and then fills
		// the label_yuan format. %.2f follows the default locale.
		return String.format(
				mContext.getString(R.string.label_yuan),
				String.format("%.2f", money));
	}
	
	public static String formatRate(double rate) {
		String fromatRate = String.format("%.2f", rate) + "%";
		// !(rate < 0) adds "+" to zero and to positive rates: 0 gives "+0.00%" and 3.456 gives
		// "+3.46%". Negative rates keep the minus sign from %.2f, so -1.2 gives "-1.20%".
		if (!(rate < 0)) {
			fromatRate = "+" + fromatRate;
		}
		return fromatRate;
	}

	public static String formatHoldNum(Context mContext, int holdNum) {
		return String.format(mContext.getString(R.string.label_stock), holdNum);
	}

	public static String formatDate(Date date) {
		if(date == null){
			// A null date means now, here and in formatDateTime.
			date = new Date();
		}
		// A new SimpleDateFormat is built on each call because the class is not safe to share
		// across threads. It uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	public static String formatDateZh(String date) {
		String sdate = "";
		if (date != null) {
			// The input must start with "yyyy-MM-dd HH:mm:ss". parse ignores trailing text, and a
			// parse failure leaves the empty string. The output is the year, then the escaped
			// character, then the two-digit month.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date fdate;
			try {
				fdate = sdf.parse(date);
				sdf = new SimpleDateFormat("yyyy\u5e74MM");
				sdate = sdf.format(fdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return sdate;
	}

	public static String formatDate(String date) {
		String sdate = "";
		if (date != null) {
			// Uses the same input pattern as formatDateZh. "2015-03-08 10:00:00" becomes
			// "2015.03.08", while a date-only "2015-03-08" fails to parse and returns "".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date fdate;
			try {
				fdate = sdf.parse(date);
				sdf = new SimpleDateFormat("yyyy.MM.dd");
				sdate = sdf.format(fdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return sdate;
	}

	public static String formatDateTime(Date date) {
		if(date == null){
			date = new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String formatNum(int value) {
		String result = "";
		// Pads values up to 9 to two digits: 7 gives "07", and 12 gives "12".
		if (value > 9) {
			result = String.valueOf(value);
		} else {
			result = "0" + String.valueOf(value);
		}
		return result;
	}

	public static boolean isOnlyNumber(String str) {
		// The * lets the empty string match, so "" returns true. A null str throws from matcher.
		// Only ASCII digits count.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher match = pattern.matcher(str);

		return match.matches();

	}

	public static boolean isOnlyWord(String str) {
		// Only ASCII letters count, and the empty string also returns true.
		Pattern pattern = Pattern.compile("[a-zA-Z]*");
		Matcher match = pattern.matcher(str);

		return match.matches();
	}

	public static String getVersion(Activity mActivity) {
		String versionTxt = "";
		try {
			PackageManager manager = mActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
			String version = info.versionName;
			versionTxt = mActivity.getString(R.string.version_name) + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionTxt;
	}
	
	public static int getCategoryIcon(int categoryId){
		int resId = R.drawable.empty_photo;
		// Ids 1 to 7 map to their selector drawables. Any other id keeps the empty_photo fallback.
		switch (categoryId) {
		case 1:
			resId = R.drawable.selector_category_a;
			break;
		case 2:
			resId = R.drawable.selector_category_qihuo;
			break;
		case 3:
			resId = R.drawable.selector_category_jijin;
			break;
		case 4:
			resId = R.drawable.selector_category_gold;
			break;
		case 5:
			resId = R.drawable.selector_category_meigu;
			break;
		case 6:
			resId = R.drawable.selector_category_ganggu;
			break;
		case 7:
			resId = R.drawable.selector_category_baoxian;
			break;
		default:
			break;
		}
		return resId;
	}
	
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			// A null context or no active network yields false. getActiveNetworkInfo needs the
			// ACCESS_NETWORK_STATE permission.
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
