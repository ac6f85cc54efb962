/*
 * Drives the app's launch routing against stored preferences: a first launch lands on the guide
 * with its go button hidden. Reaching the guide's third step and clicking go opens the main screen
 * and records in preferences that the guide was seen, along with the app's version name. After
 * that, a new launch goes straight to the main screen.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synero.wealth.activity.GuideViewActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.helper.ActivityUtils;

import org.junit.Test;

/** Launch and route, and the guide. */
public class LaunchTest extends WealthTestBase {

    @Test
    public void firstLaunchOpensTheGuide() {
        Activity shown = launchApp();
        assertTrue(shown instanceof GuideViewActivity);
        assertEquals(View.GONE, shown.findViewById(R.id.btn_go).getVisibility());
    }

    @Test
    public void guidePassedOnceThenLaunchGoesToMain() {
        GuideViewActivity guide = (GuideViewActivity) launchApp();
        // Selecting the third step is what makes the go button visible here, so the click has to
        // come before the visibility check.
        guide.findViewById(R.id.rb_step_3).performClick();
        View go = guide.findViewById(R.id.btn_go);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertTrue(launchNext() instanceof MainActivity);
        assertTrue(SyneroWealthApp.mSharedPreferences.getBoolean("showGuide", false));
        assertEquals(ActivityUtils.getVersion(guide), SyneroWealthApp.mSharedPreferences.getString("versionName", ""));
        assertTrue(launchApp() instanceof MainActivity);
    }
}
