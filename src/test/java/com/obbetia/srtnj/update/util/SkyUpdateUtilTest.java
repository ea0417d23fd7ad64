/*
 * Checks where the update SDK saves downloads and when it treats a saved APK as already present.
 * getSavePath must return an existing directory under the app's external files dir. isExistNative
 * must accept the file named after the expected MD5 only while its contents hash to that MD5.
 */
package com.obbetia.srtnj.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obbetia.srtnj.update.data.SkyVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Save path, MD5 and the existing-file rule (the installer intent is AboutUpdateTest's). */
@RunWith(RobolectricTestRunner.class)
public class SkyUpdateUtilTest {

    private static void write(File f, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void apkIsKeptUnderItsMd5AndFoundAgainOnlyWhileItMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkyVersionInfo info = new SkyVersionInfo();
        info.setMd5("5d41402abc4b2a76b9719d911017c592"); // MD5 of "hello"
        String dir = SkyUpdateUtil.getSavePath(app, info);
        assertTrue(new File(dir).isDirectory());
        assertTrue(dir.startsWith(app.getExternalFilesDir(null).getAbsolutePath()));

        File apk = new File(dir, info.getMd5() + ".apk");
        // Before anything is written there is no file, so nothing is found.
        assertFalse(SkyUpdateUtil.isExistNative(app, info, dir));
        write(apk, "hello");
        assertEquals(info.getMd5(), SkyUpdateUtil.getMDFromFile(apk));
        assertTrue(SkyUpdateUtil.isExistNative(app, info, dir));
        // One extra character keeps the file name but changes the hash, and isExistNative then
        // rejects the file.
        write(apk, "hello!");
        assertNotEquals(info.getMd5(), SkyUpdateUtil.getMDFromFile(apk));
        assertFalse(SkyUpdateUtil.isExistNative(app, info, dir));
    }
}
