// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push service, not rebuilt): setAlias
// only records the alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * The alias last set on this device; stands for the push server's record of it (the real API
     * has no reader).
     */
    public static volatile String alias;

    /** The callback (JPush's TagAliasCallback; every caller passes null) is not called. */
    public static void setAlias(Context context, String alias, Object callback) {
        JPushInterface.alias = alias;
    }
}
