package com.evrovan.speech.aec.process;

import com.evrovan.speech.aec.callback.AecCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AecProcessorTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Chunk> chunks = new CopyOnWriteArrayList<>();

    private static final class Chunk {
        final int index;
        final short[] audio;

        Chunk(int index, short[] audio) {
            this.index = index;
            this.audio = audio;
        }
    }

    private final AecCallback callback = new AecCallback() {
        @Override
        public void onAecAudioDataReceived(int index, short[] audio) {
            chunks.add(new Chunk(index, audio));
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

    /** Feeds count frames of value; given gets what comes out of them (four times value, clipped). */
    private static void feed(AecProcessor processor, int count, int value, List<Short> given) {
        for (int i = 0; i < count; i++) {
            processor.onAudioDataReceived(i, frame((short) value));
            given.addAll(Collections.nCopies(320, (short) Math.max(-32768, Math.min(32767, value * 4))));
        }
    }

    /** Waits until count final (negated) chunks have come out; returns the audio of all chunks so far, in order. */
    private List<Short> awaitFinals(int count) throws InterruptedException {
        for (int i = 0; i < 2000 && chunks.stream().filter(c -> c.index < 0).count() < count; i++) {
            Thread.sleep(10);
        }
        List<Short> out = new ArrayList<>();
        for (Chunk c : chunks) {
            for (short v : c.audio) {
                out.add(v);
            }
        }
        return out;
    }

    /**
     * Channel 0 comes out amplified four times (clipped to the short range) in 3200-sample chunks numbered 1, 2, ...;
     * when the voice detector ends the speech, what is left follows under the next number, negated.
     */
    @Test
    public void speechIsChunkedAndEndsAfterSilence() throws Exception {
        AecProcessor processor = startProcessor();
        List<Short> given = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            short value = (short) (i < 20 ? 10000 : i < 30 ? -2000 : 0);
            processor.onAudioDataReceived(i, frame(value));
            given.addAll(Collections.nCopies(320, (short) (i < 20 ? 32767 : i < 30 ? -8000 : 0)));
        }
        for (int i = 0; i < 500 && chunks.stream().noneMatch(c -> c.index < 0); i++) {
            Thread.sleep(10);
        }
        processor.stop();
        List<Short> out = new ArrayList<>();
        int n = 0;
        while (n < chunks.size() && chunks.get(n).index > 0) {
            assertEquals(n + 1, chunks.get(n).index);
            assertEquals(3200, chunks.get(n).audio.length);
            n++;
        }
        assertTrue("no end in " + chunks.size() + " chunks", n < chunks.size());
        assertEquals(-(n + 1), chunks.get(n).index);
        for (int k = 0; k <= n; k++) {
            for (short v : chunks.get(k).audio) {
                out.add(v);
            }
        }
        assertTrue(out.size() > 30 * 320);
        assertEquals(given.subList(0, out.size()), out);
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

    /** Each utterance begins where the last one's final chunk ended: nothing of it is sent again. */
    @Test
    public void nextUtteranceStartsAfterTheFinalChunk() throws Exception {
        AecProcessor processor = startProcessor();
        List<Short> given = new ArrayList<>();
        feed(processor, 20, 5000, given);
        feed(processor, 60, 0, given);
        feed(processor, 20, 3000, given);
        feed(processor, 60, 0, given);
        List<Short> out = awaitFinals(2);
        processor.stop();
        assertTrue(out.size() >= 150 * 320);
        assertEquals(given.subList(0, out.size()), out);
    }

    /** The no-speech timeout fires once, and silence before each utterance counts from that utterance's start. */
    @Test
    public void silenceTimesOutOncePerUtterance() throws Exception {
        AecProcessor processor = startProcessor();
        List<Short> given = new ArrayList<>();
        feed(processor, 256, 3, given);
        feed(processor, 20, 5000, given);
        feed(processor, 55, 0, given);
        feed(processor, 200, 0, given);
        feed(processor, 20, 5000, given);
        feed(processor, 55, 0, given);
        awaitFinals(2);
        processor.stop();
        assertEquals(Arrays.asList("error -106", "end"), events);
    }

    /** Speech longer than the longest utterance (60 s) is cut there with a final chunk, and goes on whole after it. */
    @Test
    public void longSpeechIsCutAtTheMaxLengthAndGoesOn() throws Exception {
        AecProcessor processor = startProcessor();
        List<Short> given = new ArrayList<>();
        feed(processor, 3100, 5000, given);
        feed(processor, 55, 0, given);
        List<Short> out = awaitFinals(2);
        processor.stop();
        assertEquals(2, chunks.stream().filter(c -> c.index < 0).count());
        assertTrue(out.size() >= 3100 * 320);
        assertEquals(given.subList(0, out.size()), out);
    }
}
