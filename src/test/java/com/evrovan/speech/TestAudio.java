package com.evrovan.speech;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Spoken test audio, made by espeak-ng (its klatt voice, which Debian's pocketsphinx en-us model understands) and
 * turned into 16 kHz mono PCM16 by sox; and a microphone under Robolectric that speaks it.
 */
public final class TestAudio {

    /** The most samples of the speech that one microphone has given since microphone(samples). */
    private static final AtomicInteger heard = new AtomicInteger();

    private TestAudio() {
    }

    /** text spoken, with 0.3 s of silence before and after. */
    public static short[] speak(String text) throws Exception {
        Process p = new ProcessBuilder("sh", "-c", "espeak-ng -v en-us+klatt -s 170 --stdout \"$0\""
                + " | sox -t wav - -t raw -r 16000 -c 1 -b 16 -e signed -L - pad 0.3 0.3", text).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (p.waitFor() != 0 || out.size() == 0) {
            throw new IllegalStateException("espeak-ng | sox failed for " + text);
        }
        short[] samples = new short[out.size() / 2];
        ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * Every AudioRecord made from now on hears samples from its start, at the pace of real time (16 kHz), then
     * silence, as a device's microphone would.
     */
    public static void microphone(final short[] samples) {
        heard.set(0);
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        // Robolectric asks for the source at each read: one source per AudioRecord.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private final long start = System.nanoTime();
            private int pos;

            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                long due = start + (pos + size) * 1000000000L / 16000;
                try {
                    Thread.sleep(Math.max(0, (due - System.nanoTime()) / 1000000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++, pos++) {
                    buf[offset + i] = pos < samples.length ? samples[pos] : 0;
                }
                heard.accumulateAndGet(Math.min(pos, samples.length), Math::max);
                return size;
            }
        }));
    }

    /** Whether a microphone has given all of the speech that microphone(samples) was given. */
    public static boolean spoken(short[] samples) {
        return heard.get() >= samples.length;
    }
}
