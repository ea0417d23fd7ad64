/*
 * Drives SettingsAboutActivity against an update server whose next answer is chosen through a
 * control URL. check taps the check-version row by its text and expects the "checking" toast
 * within 1 second. offer does the same, then waits for a dialog that was not the latest one before
 * the tap. The test moves through three server answers in order: the same version, an offered
 * update that is downloaded and handed to the installer, and a failed download. After the test the
 * server's settings are cleared again.
 */
package com.obbetia.lafite.demobile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About shows the version and the QQ setting; checking for an update: the same version on the server gives
 * the "latest" toast; a newer one the dialog, then the download with progress, the MD5 check and the installer
 * intent; a failed download gives the download-error toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
    /**
     * Set by the test before check or offer is called, since both look up views and strings
     * through it.
     */
    private SettingsAboutActivity about;

    /**
     * The body is read to the end, so the control request has finished before the test goes on.
     */
    private static void server(String control) throws Exception {
        try (InputStream in = new URL("http://update-server.example/control?" + control).openStream()) {
            in.readAllBytes();
        }
    }

    @After
    public void restoreServer() throws Exception {
        // Clearing both settings keeps this test's server state from reaching later tests.
        server("verCode=&apk=");
    }

    private void check() {
        AndroidHost.clickText(about.getWindow().getDecorView(), about.getString(R.string.about_check_version));
        assertTrue(StandInTv.toastShows(about.getString(R.string.setting_new_version_check), 1000));
    }

    private Dialog offer() {
        // The dialogs are compared by identity, so an earlier dialog that is still the latest one
        // is not taken for the new offer.
        Dialog before = ShadowDialog.getLatestDialog();
        check();
        assertTrue(AndroidHost.waitFor(() -> ShadowDialog.getLatestDialog() != before, 5000));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkDownloadsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        SkyVoicePreferencesWrapper.setOnlineSetting(AndroidHost.app(), "lafiteqq", "用户交流QQ群：318 526 047");
        about = AndroidHost.show(SettingsAboutActivity.class, null).get();
        // The version shown ends in V3.0.05, which corresponds to verCode 3005 below.
        assertTrue(((TextView) about.findViewById(R.id.app_version)).getText().toString().endsWith(" V3.0.05"));
        assertEquals("用户交流QQ群：318 526 047", ((TextView) about.findViewById(R.id.app_qq)).getText().toString());

        server("verCode=3005");
        check();
        assertTrue(StandInTv.toastShows(about.getString(R.string.setting_new_version_check_latest_version), 5000));
        // No dialog has been shown in this test yet, so the "latest version" case opens none.
        assertNull(ShadowDialog.getLatestDialog());

        server("verCode=");
        Dialog offer = offer();
        assertEquals(about.getString(R.string.update_des), ((TextView) offer.findViewById(R.id.update_des)).getText());
        offer.findViewById(R.id.confirm_bt).performClick();
        // The confirm click makes the progress dialog the latest dialog; the test keeps it so the
        // final progress can be checked after the download.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent install = null;
        // The main looper runs 50 ms at a time while the test looks for a started activity, for up
        // to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
            AndroidHost.run(50);
            install = shadowOf(AndroidHost.app()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        Uri apk = install.getData();
        // The APK is handed over through a content URI whose authority is the package name plus
        // ".fileprovider".
        assertEquals(about.getPackageName() + ".fileprovider", apk.getAuthority());
        File saved = new File(about.getExternalFilesDir("update"), apk.getLastPathSegment());
        // The saved file's name is the MD5 of its own contents plus ".apk", so this checks that
        // the downloaded bytes are complete.
        assertEquals(apk.getLastPathSegment(), SkyUpdateUtil.getMDFromFile(saved) + ".apk");

        server("apk=missing");
        // The download from the first offer is removed before the second offer, which the server
        // now answers with a missing APK.
        assertTrue(saved.delete());
        offer().findViewById(R.id.confirm_bt).performClick();
        assertTrue(StandInTv.toastShows(about.getString(R.string.setting_new_version_down_error), 5000));
    }
}
