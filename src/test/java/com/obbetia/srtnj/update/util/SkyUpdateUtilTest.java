package com.obbetia.srtnj.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obbetia.srtnj.update.data.SkyVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkyUpdateUtilTest {

    private static void write(File f, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void apkIsKeptByItsMd5AndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SkyVersionInfo info = new SkyVersionInfo();
        info.setMd5("5d41402abc4b2a76b9719d911017c592"); // MD5 of "hello"
        String dir = SkyUpdateUtil.getSavePath(app, info);
        assertTrue(new File(dir).isDirectory());
        assertTrue(dir.startsWith(app.getExternalFilesDir(null).getAbsolutePath()));

        File apk = new File(dir, info.getMd5() + ".apk");
        assertFalse(SkyUpdateUtil.isExistNative(app, info, dir));
        write(apk, "hello");
        assertEquals(info.getMd5(), SkyUpdateUtil.getMDFromFile(apk));
        assertTrue(SkyUpdateUtil.isExistNative(app, info, dir));
        write(apk, "hello!");
        assertNotEquals(info.getMd5(), SkyUpdateUtil.getMDFromFile(apk));
        assertFalse(SkyUpdateUtil.isExistNative(app, info, dir));

        SkyUpdateUtil.startInstall(app, apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
