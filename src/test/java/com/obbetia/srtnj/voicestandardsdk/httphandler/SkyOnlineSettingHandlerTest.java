/*
 * Robolectric test that stores a setting through SkyVoicePreferencesWrapper, gives
 * SkyOnlineSettingHandler one failed reply and one success whose body is not JSON, then reads the
 * same key back and expects the first value.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A failed or unreadable reply leaves the stored setting as it was (the stored path is StartTest's). */
@RunWith(RobolectricTestRunner.class)
public class SkyOnlineSettingHandlerTest {

    @Test
    public void failedRepliesKeepTheStoredSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the value that must survive; the failure body below names this same key with
        // another value, so applying that body would change the final read.
        SkyVoicePreferencesWrapper.setOnlineSetting(app, "lafiteqq", "QQ 1");
        SkyOnlineSettingHandler handler = new SkyOnlineSettingHandler(app);
        // The 404 body is well-formed JSON for the stored key, so the test expects the failure
        // path to ignore even a readable body.
        handler.onFailure(404, null, "{\"key\":\"lafiteqq\",\"value\":\"2\"}", new Exception("no setting"));
        handler.onSuccess(200, null, "not json");
        assertEquals("QQ 1", SkyVoicePreferencesWrapper.getOnlineSetting(app, "lafiteqq"));
    }
}
