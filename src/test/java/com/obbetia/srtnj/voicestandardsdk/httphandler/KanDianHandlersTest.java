package com.obbetia.srtnj.voicestandardsdk.httphandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obbetia.srtnj.voicestandardsdk.SkyStVoiceManager;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.SkyKanDianViewInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The kandian lookups post to SkyStVoiceManager's handler (as SkyLafiteServiceControl hands it
 * on) and reach its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class KanDianHandlersTest {

    @Test
    public void listAndShowTimeReachTheVoiceCallback() throws Throwable {
        final Map<String, Object> calls = new HashMap<>();
        SkyStVoiceManager.SkyVoiceCallback callback = (SkyStVoiceManager.SkyVoiceCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SkyStVoiceManager.SkyVoiceCallback.class},
                (proxy, method, args) -> calls.put(method.getName(), args == null ? null : args[0]));
        SkyStVoiceManager manager = new SkyStVoiceManager(RuntimeEnvironment.getApplication(), callback, false);
        Field field = SkyStVoiceManager.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(manager);

        String list = "[{\"timeFocus\":\"12:30\",\"content\":\"吵架\"},{\"timeFocus\":\"25:00\",\"content\":\"和好\"}]";
        KanDianListHandler listHandler = new KanDianListHandler(handler, "本集看点");
        listHandler.onSuccess(200, null, list, listHandler.parseResponse(list, false));

        SkyLafiteInfo info = JSON.parseObject("{\"input\":\"跳到吵架那段\",\"final_result\":"
                + "[{\"intention\":\"kandian_showtime\",\"answer\":\"马上为您跳转\"}]}", SkyLafiteInfo.class);
        String one = "{\"timeFocus\":\"12:30\",\"content\":\"吵架\"}";
        KanDianShowTimeHandler timeHandler = new KanDianShowTimeHandler(handler, info);
        timeHandler.onSuccess(200, null, one, timeHandler.parseResponse(one, false));
        shadowOf(Looper.getMainLooper()).idle();

        SkyKanDianViewInfo shown = JSON.parseObject((String) calls.get("voiceOnKDList"), SkyKanDianViewInfo.class);
        assertEquals("本集看点", shown.getInput());
        assertEquals("25:00", shown.getKanDianInfo().get(1).getTimeFocus());
        KanDianInfo time = (KanDianInfo) ((SkyLafiteInfo) calls.get("voiceOnKDTime")).getFinal_result().get(0).getResponde();
        assertEquals("12:30", time.getTimeFocus());
        assertEquals("马上为您跳转", time.getAnswer());
        assertNull(info.getFinal_result().get(0).getResponde());
    }
}
