package com.evrovan.speech.recorder;

import android.media.AudioFormat;
import android.os.Environment;

import com.evrovan.speech.TestAudio;
import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.listener.file.WavFileWriter;
import com.evrovan.speech.source.AudioSource;
import com.evrovan.speech.source.impl.AudioRecordSource;
import com.evrovan.speech.source.impl.FileAudioSource;
import com.evrovan.speech.source.impl.QueueAudioSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** AudioRecorder reads the microphone, a file or a queue; WavFileWriter, listening, writes what it read. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    private final List<Integer> packets = new CopyOnWriteArrayList<>();
    private final AtomicInteger samplesRead = new AtomicInteger();

    /** Starts recording source to speech/name with WavFileWriter; packets collects the sequence numbers, 0 the end. */
    private AudioRecorder record(AudioSource source, String name) {
        AudioRecorder recorder = new AudioRecorder(source);
        recorder.addListener(new WavFileWriter(name, 16000, AudioFormat.CHANNEL_IN_MONO));
        recorder.addListener(new AudioListener() {
            public void onAudioDataReceived(int seqNumber, short[] samples) {
                samplesRead.addAndGet(samples.length);
                packets.add(seqNumber);
            }

            public void onAudioBegin() {
            }

            public void onAudioPause() {
            }

            public void onAudioResume() {
            }

            public void onAudioEnd() {
                packets.add(0);
            }

            public void onAudioError(int code, String message) {
                packets.add(code);
            }
        });
        packets.clear();
        samplesRead.set(0);
        assertTrue(recorder.start());
        return recorder;
    }

    /** speech/name where WavFileWriter writes it: under the external storage of the first test that used the class. */
    private static File speechFile(String name) throws Exception {
        Field dir = WavFileWriter.class.getDeclaredField("speechDir");
        dir.setAccessible(true);
        return new File((String) dir.get(null), name);
    }

    /** The samples of the WAV file that WavFileWriter writes at the end, once written whole; checks its header. */
    private short[] written(String name) throws Exception {
        File file = speechFile(name);
        ByteBuffer wav = null;
        for (int i = 0; i < 1000 && wav == null; i++) {
            if (packets.contains(0) && file.length() > 44) {
                ByteBuffer whole = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
                wav = whole.getInt(40) == whole.capacity() - 44 ? whole : null;
            }
            if (wav == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(name + " not written", wav);
        assertEquals("RIFF 1 16000 16", new String(wav.array(), 0, 4) + " " + wav.getShort(22) + " " + wav.getInt(24)
                + " " + wav.getShort(34));
        short[] samples = new short[wav.getInt(40) / 2];
        wav.position(44);
        wav.asShortBuffer().get(samples);
        return samples;
    }

    /** Waits until the recorder has read count samples. */
    private void awaitRead(int count) throws InterruptedException {
        for (int i = 0; i < 3000 && samplesRead.get() < count; i++) {
            Thread.sleep(10);
        }
    }

    /** Packets are numbered 1, 2, ... and the last one, negative, is followed by the end. */
    private void assertEndedWithLastPacket() {
        assertEndedWithLastPacket(packets);
    }

    private static void assertEndedWithLastPacket(List<Integer> packets) {
        int n = packets.size() - 1;
        assertEquals(packets.toString(), Arrays.asList(-n, 0), packets.subList(n - 1, n + 1));
        for (int i = 0; i < n - 1; i++) {
            assertEquals(i + 1, (int) packets.get(i));
        }
    }

    @Test
    public void microphoneFileAndQueueAreRecordedToWav() throws Exception {
        short[] speech = TestAudio.speak("hello");
        TestAudio.microphone(speech);
        AudioRecorder mic = record(new AudioRecordSource.Builder().build(), "mic.wav");
        awaitRead(speech.length);
        mic.stop();
        short[] heard = written("mic.wav");
        assertEndedWithLastPacket();
        assertArrayEquals(speech, Arrays.copyOf(heard, speech.length));

        String micWav = speechFile("mic.wav").getPath();
        record(new FileAudioSource(micWav, 16000, AudioFormat.CHANNEL_IN_MONO), "file.wav");
        assertArrayEquals(heard, written("file.wav"));
        assertEndedWithLastPacket();

        QueueAudioSource queue = new QueueAudioSource(1600);
        for (int i = 0; i < speech.length; i += 1600) {
            queue.enqueue(Arrays.copyOfRange(speech, i, Math.min(i + 1600, speech.length)));
        }
        record(queue, "queue.wav");
        awaitRead(speech.length);
        // The recorder has read the queue and waits: an empty last packet ends the audio.
        queue.enqueue(new short[0], true);
        assertArrayEquals(speech, written("queue.wav"));
        assertEndedWithLastPacket();
    }

    /** A recorder stopped and at once started again records a second time: the first recording ends, then the second. */
    @Test
    public void recorderStartsAgainRightAfterStop() throws Exception {
        TestAudio.microphone(new short[0]);
        AudioRecorder mic = record(new AudioRecordSource.Builder().build(), "again.wav");
        awaitRead(2 * 4096);
        mic.stop();
        assertTrue(mic.start());
        awaitRead(samplesRead.get() + 3 * 4096);
        mic.stop();
        for (int i = 0; i < 500 && packets.stream().filter(p -> p == 0).count() < 2; i++) {
            Thread.sleep(10);
        }
        List<Integer> all = new ArrayList<>(packets);
        int end = all.indexOf(0);
        assertTrue(all.toString(), end > 0);
        assertEndedWithLastPacket(all.subList(0, end + 1));
        assertEndedWithLastPacket(all.subList(end + 1, all.size()));
    }

    /** Two recordings at once, each with its own WavFileWriter: each file holds its own recording. */
    @Test
    public void twoWritersAtOnceWriteTheirOwnFiles() throws Exception {
        short[] a = new short[8000];
        short[] b = new short[8000];
        Arrays.fill(a, (short) 100);
        Arrays.fill(b, (short) -100);
        QueueAudioSource qa = new QueueAudioSource(1600);
        QueueAudioSource qb = new QueueAudioSource(1600);
        record(qa, "a.wav");
        record(qb, "b.wav");
        for (int i = 0; i < a.length; i += 1600) {
            qa.enqueue(Arrays.copyOfRange(a, i, i + 1600));
            qb.enqueue(Arrays.copyOfRange(b, i, i + 1600));
        }
        qa.enqueue(new short[0], true);
        qb.enqueue(new short[0], true);
        assertArrayEquals(a, written("a.wav"));
        assertArrayEquals(b, written("b.wav"));
    }

    /** A file source stopped before the end of its file has no more data. */
    @Test
    public void fileSourceStoppedEarlyHasNoMoreData() throws Exception {
        File raw = new File(Environment.getExternalStorageDirectory(), "long.raw");
        raw.getParentFile().mkdirs();
        Files.write(raw.toPath(), new byte[65536]);
        FileAudioSource source = new FileAudioSource(raw.getPath(), 16000, AudioFormat.CHANNEL_IN_MONO);
        assertEquals(0, source.prepare());
        assertTrue(source.start());
        assertEquals(4096, source.read(new short[4096], 0, 4096));
        source.stop();
        assertFalse(source.hasMoreData());
    }

    /** A microphone source whose start failed (here, as it was never prepared) can still be stopped. */
    @Test
    public void microphoneSourceStopsAfterAFailedStart() {
        AudioRecordSource source = new AudioRecordSource.Builder().build();
        assertFalse(source.start());
        assertTrue(source.stop());
    }
}
