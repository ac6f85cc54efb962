package com.synero.wealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.core.JsonHelper;
import com.mobile.core.models.ApiResponse;
import com.synero.wealth.model.UserInfo;
import com.synero.wealth.server.StubServer;
import com.synero.wealth.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against its own replacement server on a free loopback port, which the
 * synero.server setting points every request at, and waits for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WealthTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("synero.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // the app's background tasks still queued finish here, not in the next test's app
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get(10, TimeUnit.SECONDS);
        // the setting stays on the stopped server, so late requests stay on this machine
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity that the app starts, and launches it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher activity, then the screen that its splash opens. */
    public static Activity launchApp() {
        Robolectric.buildActivity(com.synero.wealth.activity.WelcomeActivity.class).setup();
        return launchNext();
    }

    /** Logs in through the app's own service and stores the user as LoginActivity does. */
    public static UserInfo login(String phone, String password) throws Exception {
        ApiResponse<UserInfo> reply = new UserService().authLogin(phone, password);
        String json = JsonHelper.tojson(reply.getResult());
        SyneroWealthApp.mSharedPreferences.edit().putString("UserInfo", json).commit();
        SyneroWealthApp.userInfo = SyneroWealthApp.getUserInfo();
        return SyneroWealthApp.userInfo;
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the text views on screen under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
