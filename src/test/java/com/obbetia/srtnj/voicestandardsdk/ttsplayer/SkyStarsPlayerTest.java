/*
 * Drives SkyStarsPlayer.doSynthPlay end to end under Robolectric. A ShadowMediaPlayer media-info
 * provider opens the URL the player was given, reads the whole body, records the query, status and
 * content type, and reports a duration worked out from the byte count. A dynamic proxy logs every
 * SkyStarPlayerCallback call, and the test waits for two of them before checking their order and
 * the single recorded fetch.
 */
package com.obbetia.srtnj.voicestandardsdk.ttsplayer;

import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SkyStarsPlayer speaks a text: the MediaPlayer streams it from the TTS URL (the stand-in) and plays it. */
@RunWith(RobolectricTestRunner.class)
public class SkyStarsPlayerTest {

    @Test
    public void speaksTheTextFromTheTtsUrl() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        // The device's player streams its source: it fetches the URL and plays as long as the WAV lasts (PCM16, 22 kHz).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // DataSource keeps the source string in its private field dataSource, so
                // reflection is used to read the URL the player set.
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                HttpURLConnection c = (HttpURLConnection) new URL((String) field.get(source)).openConnection();
                int bytes = 0;
                try (InputStream in = c.getInputStream()) {
                    // The body is read to the end only to count its bytes for the duration.
                    for (byte[] buf = new byte[8192]; ; ) {
                        int n = in.read(buf);
                        if (n < 0) {
                            break;
                        }
                        bytes += n;
                    }
                }
                heard.add(c.getURL().getQuery() + " " + c.getResponseCode() + " " + c.getContentType());
                // Duration in ms is bytes / 44, since 22 kHz mono PCM16 is 22000 × 2 / 1000 = 44
                // bytes per ms; an 88000-byte body gives 2000 ms. The second argument sets no
                // preparation delay.
                return new ShadowMediaPlayer.MediaInfo(bytes / 44, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        final List<String> calls = new CopyOnWriteArrayList<>();
        SkyStarsPlayer player = new SkyStarsPlayer(AndroidHost.app(), false);
        // Every callback method is logged as its name plus its arguments, so the expected list
        // fixes both order and values, such as "onEnd[success]".
        player.setSkyStarPlayerCallback((SkyStarsPlayer.SkyStarPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SkyStarsPlayer.SkyStarPlayerCallback.class}, (proxy, method, args) ->
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)))));

        player.doSynthPlay("你好，明天晴");
        // AndroidHost.waitFor polls until two callbacks are logged or 10000 ms pass; on a timeout
        // the message shows what did arrive.
        assertTrue(calls.toString(), AndroidHost.waitFor(() -> calls.size() == 2, 10000));
        assertEquals(Arrays.asList("onComplete", "onEnd[success]"), calls);
        // The player must fetch the URL exactly once for one text.
        assertEquals(1, heard.size());
        // The query must start with "&tex=" followed by the UTF-8 percent-encoded text, which puts
        // the text first among the parameters.
        assertTrue(heard.get(0), heard.get(0).startsWith("&tex=" + URLEncoder.encode("你好，明天晴", "UTF-8") + "&"));
        // The recorded line ends with the status and content type, so the server must have
        // answered 200 with audio/wav.
        assertTrue(heard.get(0), heard.get(0).endsWith(" 200 audio/wav"));
    }
}
