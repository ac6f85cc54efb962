// Stand-in for com.mobile.helper.ToastUtils (vendor helper library): shows a Toast from a string
// resource or a text.
package com.mobile.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
