package com.obbetia.srtnj.update;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.srtnj.skyupdatesdk.MainActivity;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update SDK's screen, opened by explicit intent, checks the server, downloads the newer APK by itself,
 * keeps it under its MD5 once the MD5 matches, asks before installing and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateSdkScreenTest {

    @Test
    public void screenChecksDownloadsAndOffersTheInstall() {
        MainActivity screen = AndroidHost.show(MainActivity.class, new Intent(AndroidHost.app(), MainActivity.class)).get();
        assertTrue(AndroidHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        File[] saved = screen.getExternalFilesDir("update").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getName(), SkyUpdateUtil.getMDFromFile(saved[0]) + ".apk");

        Dialog ask = ShadowDialog.getLatestDialog();
        LinearLayout notice = (LinearLayout) ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) notice.getChildAt(1)).getChildAt(0).performClick();
        Intent install = shadowOf(AndroidHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(saved[0].getName(), install.getData().getLastPathSegment());
    }
}
