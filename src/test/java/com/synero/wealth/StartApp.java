package com.synero.wealth;

import android.app.Activity;

import com.synero.wealth.activity.GuideViewActivity;

import org.junit.Test;

/**
 * Starts the app as a launch does: the replacement server on a free loopback port, the
 * launcher activity and its splash, then the screen it opens, whose visible texts are printed
 * one a line. With -Dsynero.passGuide=true the guide's last page is passed first.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends WealthTestBase {

    @Test
    public void start() {
        Activity shown = launchApp();
        if (Boolean.getBoolean("synero.passGuide") && shown instanceof GuideViewActivity) {
            shown.findViewById(R.id.rb_step_3).performClick();
            shown.findViewById(R.id.btn_go).performClick();
            shown = launchNext();
        }
        System.out.println("StartApp: " + shown.getClass().getSimpleName() + " shows:");
        for (String text : texts(shown.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
