// Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity (a push service, not rebuilt): a
// plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
