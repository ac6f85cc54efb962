/*
 * Checks the settings screen's update check against the test server's version record, and the
 * download that follows a confirmed update dialog. One test serves a 50000-byte file for a newer
 * version, confirms, and compares the saved file with the served bytes once the progress dialog
 * closes. The other test first sees the same version reported, then a newer one with no external
 * storage, which the app refuses with a toast.
 */
package com.synero.wealth.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.synero.wealth.R;
import com.synero.wealth.SettingsJobsTest;
import com.synero.wealth.WealthTestBase;
import com.synero.wealth.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The settings screen's check for a newer version, and its download. */
public class UpdateJobsTest extends WealthTestBase {

    /** Waits for the update dialog and confirms it. */
    static void confirmUpdate() {
        // The check runs when the settings screen opens, so the dialog may come after openSettings
        // returns.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.label_update_version_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the confirm click posted, so the download has started before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionOpensTheDialogAndDownloadsWithProgress() throws Exception {
        byte[] apk = new byte[50000];
        // A fixed seed makes the served bytes the same on every run.
        new Random(1).nextBytes(apk);
        server.files.put("wealth-1.1.0.apk", apk);
        server.version.put("versionName", "1.1.0");
        server.version.put("url", "https://api.service.example/files/wealth-1.1.0.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        SettingActivity settings = SettingsJobsTest.openSettings();
        confirmUpdate();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.label_new).getVisibility());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // The dialog closes when the download ends, and by then the bar must read 100.
        assertEquals(100, progress.getProgress());
        File file = new File(settings.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "wealth-1.1.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the finished download does not ask again
        assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void equalVersionSaysSoAndNoStorageRefusesTheDownload() {
        SettingActivity settings = SettingsJobsTest.openSettings();
        await(() -> string(R.string.label_no_new_version_message).equals(lastToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The newer-version label stays hidden when versions are equal.
        assertEquals(View.GONE, settings.findViewById(R.id.label_new).getVisibility());

        server.version.put("versionName", "1.0.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        settings.findViewById(R.id.ll_check).performClick();
        // A newer version now opens the dialog; with the storage state set to removed, confirming
        // gives the no-storage toast.
        confirmUpdate();
        assertEquals(string(R.string.label_no_sd_message), lastToast());
    }
}
