package com.obbetia.srtnj.voicestandardsdk.httphandler;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkyOnlineSettingHandlerTest {

    @Test
    public void replyIsStoredUnderItsOwnKey() {
        Application app = RuntimeEnvironment.getApplication();
        SkyOnlineSettingHandler handler = new SkyOnlineSettingHandler(app);
        handler.onSuccess(200, null, "{\"key\":\"suggest_phone\",\"value\":\"打开设置|返回主页|讲个笑话|现在几点了\"}");
        handler.onSuccess(200, null, "not json");
        handler.onFailure(502, null, "{\"key\":\"lafiteqq\",\"value\":\"1\"}", new Exception("bad gateway"));
        assertEquals("打开设置|返回主页|讲个笑话|现在几点了", SkyVoicePreferencesWrapper.getOnlineSetting(app, "suggest_phone"));
        assertEquals("", SkyVoicePreferencesWrapper.getOnlineSetting(app, "lafiteqq"));
    }
}
