package com.evrovan.speech.aec.process;

import com.evrovan.speech.aec.callback.AecCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AecProcessorTest {

    private final List<String> events = new CopyOnWriteArrayList<>();

    private final AecCallback callback = new AecCallback() {
        @Override
        public void onAecAudioDataReceived(int index, short[] audio) {
            events.add("data " + index + " " + audio.length + " " + audio[0]);
        }

        @Override
        public void onVoiceEnded() {
            events.add("end");
        }

        @Override
        public void onError(int errorCode) {
            events.add("error " + errorCode);
        }
    };

    /** Two interleaved channels of 320 samples each: channel 0 holds value, channel 1 noise. */
    private static short[] frame(short value) {
        short[] f = new short[640];
        for (int k = 0; k < f.length; k += 2) {
            f[k] = value;
            f[k + 1] = 7;
        }
        return f;
    }

    private AecProcessor startProcessor() throws Exception {
        AecProcessor processor = new AecProcessor(callback, true);
        new Thread(processor).start();
        Field handler = AecProcessor.class.getDeclaredField("handler");
        handler.setAccessible(true);
        for (int i = 0; i < 200 && handler.get(processor) == null; i++) {
            Thread.sleep(10);
        }
        return processor;
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Speech comes out of channel 0 amplified four times (clipped) in 3200-sample chunks; one second
     * of silence after it ends the segment with a negative index.
     */
    @Test
    public void speechIsChunkedAndEndsAfterSilence() throws Exception {
        AecProcessor processor = startProcessor();
        for (int i = 0; i < 21; i++) {
            processor.onAudioDataReceived(i, frame((short) 10000));
        }
        for (int i = 0; i < 50; i++) {
            processor.onAudioDataReceived(i, frame((short) 0));
        }
        waitFor("data -8 320 0");
        processor.stop();
        assertEquals(Arrays.asList("data 1 3200 32767", "data 2 3200 32767", "data 3 3200 32767", "data 4 3200 0",
                "data 5 3200 0", "data 6 3200 0", "data 7 3200 0", "data -8 320 0"), events);
    }

    /** Without speech the processor gives up after SpeechConstants.noSpeechTimeout (5 s). */
    @Test
    public void silenceTimesOut() throws Exception {
        AecProcessor processor = startProcessor();
        for (int i = 0; i < 251; i++) {
            processor.onAudioDataReceived(i, frame((short) 3));
        }
        waitFor("end");
        processor.stop();
        int error = events.indexOf("error -106");
        assertTrue(events.toString(), error >= 0);
        assertEquals("end", events.get(error + 1));
    }
}
