// Stand-in for xUtils 2 com.lidroid.xutils.bitmap.BitmapDisplayConfig: only a parameter type of
// BitmapLoadCallBack.onLoadCompleted; the app reads nothing from it.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
