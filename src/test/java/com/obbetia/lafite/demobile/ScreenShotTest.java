package com.obbetia.lafite.demobile;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.obbetia.lafite.AndroidHost;
import com.obbetia.lafite.StandInTv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * more -> screenshot: the TV pushes its screen, the image shows and saves (storage denied once: save asks
 * again; an interrupted request changes nothing); retry; no push shows the hint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotTest {

    @After
    public void answerAgain() throws Exception {
        StandInTv.tell("answer");
    }

    @Test
    public void tvScreenShowsSavesAndRetries() throws Exception {
        DemobileActivity main = StandInTv.connectedApp().get();
        // Granted first so the capture and display are not held up by the permission.
        shadowOf(AndroidHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(AndroidHost.app()).getLatestPopupWindow();
        int mark = StandInTv.log().length();
        popup.getContentView().findViewById(R.id.btn_screenshot).performClick();
        final ScreenShotActivity shot = AndroidHost.front(ScreenShotActivity.class, 3000).get();
        assertTrue(StandInTv.printed("SCREENSHOT sent", mark, 5000));
        assertTrue(AndroidHost.waitFor(() -> shot.findViewById(R.id.image).getVisibility() == View.VISIBLE, 5000));

        shadowOf(AndroidHost.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denied with a rationale flag set, so the save button must request the permission rather
        // than write.
        shadowOf(shot.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shot.findViewById(R.id.btn_saveimage).performClick();
        assertTrue(Arrays.asList(shadowOf(shot).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Empty arrays are what Android delivers when a permission request is interrupted; the
        // save that follows proves this changed nothing.
        shot.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(AndroidHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shot.findViewById(R.id.btn_saveimage).performClick();
        assertTrue(StandInTv.toastShows("截图已保存到相册", 5000));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/tvshot").listFiles();
        // Exactly one file: the denied and interrupted attempts wrote nothing, and the name is
        // tvshot- with 14 digits and .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("tvshot-\\d{14}\\.jpg") && saved[0].length() > 0);

        mark = StandInTv.log().length();
        shot.findViewById(R.id.btn_screenshotagain).performClick();
        assertTrue(StandInTv.printed("SCREENSHOT sent", mark, 5000));

        mark = StandInTv.log().length();
        StandInTv.tell("silent");
        // Waits for the TV to confirm it went silent before the retry, so the retry meets a TV
        // that pushes nothing.
        assertTrue(StandInTv.printed("CONTROL silent", mark, 5000));
        shot.findViewById(R.id.btn_screenshotagain).performClick();
        assertTrue(AndroidHost.waitFor(() -> shot.findViewById(R.id.btn_screenshot_error).getVisibility() == View.VISIBLE, 25000));
        assertEquals(View.VISIBLE, shot.findViewById(R.id.tx_hint).getVisibility());
    }
}
