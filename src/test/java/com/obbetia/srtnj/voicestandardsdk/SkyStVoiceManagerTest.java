/*
 * Drives SkyStVoiceManager end to end with TestAudio speech and the servers' canned replies,
 * recording each callback through a dynamic proxy. Each test gives input as microphone speech, as
 * wake-up, or as text through parsePhoneData, then waits for a named callback and takes its first
 * argument. The third test points three lookup URLs at a page that answers with HTML, checks that
 * each lookup ends in one error callback, and restores the URLs afterwards.
 */
package com.obbetia.srtnj.voicestandardsdk;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.evrovan.speech.TestAudio;
import com.obbetia.lafite.AndroidHost;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.SkyKanDianViewInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.SinaStockResult;
import com.obbetia.srtnj.voicestandardsdk.scenes.AppScenes;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteUrls;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SkyStVoiceManager's calls, through SkyLafiteServiceControl and the stand-ins, end in callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SkyStVoiceManagerTest {

    /** Callback name -> its last first argument; names in the order called. */
    private final Map<String, Object> got = new ConcurrentHashMap<>();
    /**
     * Concurrent collections, because the test thread polls them while the manager's callbacks
     * write to them.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private SkyStVoiceManager manager() {
        // Granting RECORD_AUDIO beforehand lets listening start without a permission prompt.
        shadowOf(AndroidHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The proxy handles every SkyVoiceCallback method the same way, so no method has to be
        // written out.
        return new SkyStVoiceManager(AndroidHost.app(), (SkyStVoiceManager.SkyVoiceCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SkyStVoiceManager.SkyVoiceCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // A call with no arguments, or a null first argument, is stored as an empty
                    // string, because ConcurrentHashMap rejects null values.
                    got.put(method.getName(), args == null || args[0] == null ? "" : args[0]);
                    return null;
                }), false);
    }

    /** Waits for the callback, then takes it. */
    private Object next(String callback, long timeoutMs) {
        assertTrue(callback + " after " + calls, AndroidHost.waitFor(() -> got.containsKey(callback), timeoutMs));
        // Removing the entry makes a later wait for the same callback need a fresh call.
        return got.remove(callback);
    }

    /** The words came from the speech "open the music app", and the app intention was chosen. */
    private static void assertHeardMusicApp(Object info) {
        String said = said(info);
        assertTrue(said, said.contains("music") && said.endsWith(" -> app"));
    }

    private static String said(Object info) {
        // Only the first final result's intention is read, giving for example 讲个笑话 -> joke.
        return ((SkyLafiteInfo) info).getInput() + " -> " + ((SkyLafiteInfo) info).getFinal_result().get(0).getIntention();
    }

    @Test
    public void listeningWakeUpAndTextEndInResults() throws Exception {
        short[] speech = TestAudio.speak("open the music app");
        TestAudio.microphone(speech);
        SkyStVoiceManager manager = manager();

        manager.startListening(0);
        assertTrue(AndroidHost.waitFor(() -> TestAudio.spoken(speech), 20000));
        manager.stopListening();
        // The stop-record callback must come first; the result is waited for after it.
        next("voiceOnUpdateStopRecord", 3000);
        assertHeardMusicApp(next("voiceOnResult", 20000));
        assertTrue(calls.toString(), calls.contains("voiceOnAudioRate") && calls.contains("voiceOnPartResult"));

        // The wake-up recorder hears the speech, then listening starts (its volume comes) and ends by itself after
        // the speech; wake-up is stopped once it has fired, so that it does not hear the speech again.
        got.clear();
        manager.startWakeup(AndroidHost.app());
        next("voiceOnAudioRate", 20000);
        manager.stopWakeup();
        // The recogniser's result must again be the music app, now reached through wake-up instead
        // of an explicit start.
        assertHeardMusicApp(next("voiceOnResult", 30000));

        manager.parsePhoneData("讲个笑话");
        // Text input has no audio stage, so the result is the only callback awaited.
        assertEquals("讲个笑话 -> joke", said(next("voiceOnResult", 10000)));
    }

    @Test
    public void lookupsOfTheIntentionComeBack() {
        SkyStVoiceManager manager = manager();
        manager.parsePhoneData("示范银行股价");
        SinaStockResult stock = (SinaStockResult) next("voiceOnSinaStockInfo", 10000);
        assertEquals("示范银行 12.21 示范银行股价", stock.getStockname() + " " + stock.getNow() + " " + stock.getInput());

        manager.parsePhoneData("打开音乐");
        assertEquals("com.example.tv.music", ((AppDetail) next("voiceOnUpdateAppDetail", 10000)).getPkgName());

        manager.parsePhoneData("本集看点");
        SkyKanDianViewInfo list = JSON.parseObject((String) next("voiceOnKDList", 10000), SkyKanDianViewInfo.class);
        assertEquals("00:31:10", list.getKanDianInfo().get(2).getTimeFocus());

        manager.parsePhoneData("跳到进球那段");
        KanDianInfo goal = (KanDianInfo) ((SkyLafiteInfo) next("voiceOnKDTime", 10000)).getFinal_result().get(0).getResponde();
        assertEquals("00:03:20", goal.getTimeFocus());

        manager.parsePhoneData("下一集");
        // No callback is awaited for a scene command; the test polls the stored scenes of
        // tv.player until they appear.
        assertTrue(AndroidHost.waitFor(() -> SkyVoicePreferencesWrapper.getAppScenes(AndroidHost.app(), "tv.player") != null, 10000));
        AppScenes scenes = SkyVoicePreferencesWrapper.getAppScenes(AndroidHost.app(), "tv.player");
        assertEquals("下一集", scenes.getScenes().get(0).getSceneCmd().get(0).getCmdName());
    }

    @Test
    public void anEpisodeWithoutHighlightsGivesAnEmptyListAndAFailedLookupOneError() {
        SkyStVoiceManager manager = manager();
        manager.parsePhoneData("上一集看点"); // the server answers null for that episode
        SkyKanDianViewInfo none = JSON.parseObject((String) next("voiceOnKDList", 10000), SkyKanDianViewInfo.class);
        assertEquals("0 亲，本集无看点哦", none.getKanDianInfo().size() + " " + none.getAnswer());

        // Where the lookups go, the server answers with its HTML "404" page.
        String stock = SkyLafiteUrls.SINA_STOCK_URL, app = SkyLafiteUrls.GET_APP_PKG_URL, time = SkyLafiteUrls.GET_KANDIAN_CONTENT_URL;
        // Chained assignment points all three static URLs at one address; the finally block
        // restores them so that the later lookup and other tests use the usual ones.
        SkyLafiteUrls.SINA_STOCK_URL = SkyLafiteUrls.GET_APP_PKG_URL = SkyLafiteUrls.GET_KANDIAN_CONTENT_URL = "http://forum.example/none?x=";
        try {
            for (String text : new String[]{"示范银行股价", "打开音乐", "跳到进球那段"}) {
                manager.parsePhoneData(text);
                // Each text must produce an error callback, and removing it makes the next text
                // need its own.
                next("voiceOnErrorCode", 10000);
            }
        } finally {
            SkyLafiteUrls.SINA_STOCK_URL = stock;
            SkyLafiteUrls.GET_APP_PKG_URL = app;
            SkyLafiteUrls.GET_KANDIAN_CONTENT_URL = time;
        }
        manager.parsePhoneData("本集看点");
        next("voiceOnKDList", 10000);
        // The list of highlights after the restore still works, and the count proves that only the
        // three failing lookups produced errors, each exactly once.
        assertEquals(calls.toString(), 3, calls.stream().filter("voiceOnErrorCode"::equals).count());
    }
}
