package com.evrovan.speech.main;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.evrovan.speech.TestAudio;
import com.evrovan.speech.auth.AuthenticationManager;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.semantic.HybridAsrSemEngine;
import com.evrovan.speech.main.semantic.OfflineSemEngine;
import com.evrovan.speech.online.OnlineAsrEngine;
import com.evrovan.speech.source.impl.QueueAudioSource;
import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The online, offline and hybrid engines from the start, each fed through the facade until the audio ends. The
 * speech SDK's licence check refuses here (no licence server), so once the offline recogniser is configured, offline
 * recognition ends in its error and hybrid recognition goes on online. Behind the check, where onAuthenticated() takes
 * over (called by the test):
 * offline decoding with PocketDecoder, and the hybrid engine's arbitration between its two recognisers.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouAsrSemEngineTest {

    private static final List<String> KANDIAN = Collections.singletonList("kandian");
    private static final List<String[]> HIGHLIGHTS = Collections.singletonList(new String[]{"highlights"});

    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

    private final SpeechUserListener listener = new SpeechUserListener() {
        public void onProcessAsrResult(SpeechSemResult result) {
            String sem = result.getSemanticResult();
            outcomes.add(result.getContent() + " " + (sem == null || sem.isEmpty() ? "-"
                    : JSON.parseObject(sem).getJSONArray("final_result").getJSONObject(0).getString("intention")));
        }

        public void onProcessAsrPartResult(SpeechSemResult partResult) {
        }

        public void onProcessError(SpeechError error) {
            outcomes.add("error " + error.getCode());
        }

        public void onProcessVolume(int db) {
        }

        public void onProcessAudioEnd() {
        }
    };

    /** The offline recogniser's config: Debian's en-us model and a grammar of commands, under external storage. */
    private static void offlineConfig() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File config = new File(root, "sogou/speech/offline/config/sogou_speech_config.properties");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "offline_pocket_model=offline/en-us\noffline_asr_pattern=offline/cmd.gram\n".getBytes());
        new File(root, "offline").mkdirs();
        Files.createSymbolicLink(new File(root, "offline/en-us").toPath(), Paths.get("/usr/share/pocketsphinx/model/en-us/en-us"));
        Files.write(new File(root, "offline/cmd.gram").toPath(), ("#JSGF V1.0;\ngrammar cmd;\n"
                + "public <cmd> = open the music app | show me the highlights | tell me a joke;\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The one outcome that follows, and no second one. */
    private String outcome() throws InterruptedException {
        String outcome = outcomes.poll(30, TimeUnit.SECONDS);
        assertNull(outcomes.poll(500, TimeUnit.MILLISECONDS));
        return outcome;
    }

    /** The outcome of one utterance of speech in the mode; the queue's closing (empty) packet ends the audio. */
    private String recognise(int mode, short[] speech) throws Exception {
        QueueAudioSource source = new QueueAudioSource(4096);
        new SogouAsrSemEngine(AndroidHost.app(), mode, 1, listener).startListening(source);
        for (int i = 0; i < speech.length; i += 4096) {
            source.enqueue(Arrays.copyOfRange(speech, i, Math.min(i + 4096, speech.length)));
        }
        source.enqueue(new short[0], true);
        return outcome();
    }

    /** Writes speech to an engine packet by packet, the last one with its length negated. */
    private static void write(SemEngineControl engine, short[] speech) {
        for (int i = 0; i < speech.length; i += 4096) {
            short[] packet = Arrays.copyOfRange(speech, i, Math.min(i + 4096, speech.length));
            engine.writeAudio(i + 4096 < speech.length ? packet.length : -packet.length, packet);
        }
    }

    /** A result whose words came from the speech "show me the highlights", with the kandian intention. */
    private static void assertHighlights(String outcome) {
        assertTrue(outcome, outcome != null && outcome.contains("highlight") && outcome.endsWith("] kandian"));
    }

    @Test
    public void onlineOfflineAndHybridFromTheStart() throws Exception {
        short[] speech = TestAudio.speak("show me the highlights");
        assertHighlights(recognise(SogouAsrSemEngine.MODE_ONLINE, speech));
        assertEquals("error -205", recognise(SogouAsrSemEngine.MODE_OFFLINE, speech));
        assertHighlights(recognise(2, speech));
        offlineConfig();
        assertEquals("error " + AuthenticationManager.ERROR_NO_CREDENTIALS, recognise(SogouAsrSemEngine.MODE_OFFLINE, speech));
        assertHighlights(recognise(2, speech));
    }

    @Test
    public void offlineDecodingBehindTheLicenceCheck() throws Exception {
        short[] speech = TestAudio.speak("show me the highlights");
        offlineConfig();
        OfflineSemEngine offline = new OfflineSemEngine(AndroidHost.app(), false, KANDIAN, HIGHLIGHTS, listener, 1);
        offline.onAuthenticated();
        write(offline, speech);
        assertHighlights(outcome());
    }

    /** The licence check refuses at start; behind it both recognisers hear the speech and one result comes out. */
    @Test
    public void hybridArbitrationBehindTheLicenceCheck() throws Exception {
        short[] speech = TestAudio.speak("show me the highlights");
        offlineConfig();
        HybridAsrSemEngine hybrid = new HybridAsrSemEngine(AndroidHost.app(), listener, 1, 0, SogouAsrSemEngine.ASR_HOST,
                null, SogouAsrSemEngine.ASR_HOST, SogouAsrSemEngine.ASR_PATH, SogouAsrSemEngine.ASR_PORT, null, null,
                SogouAsrSemEngine.ASR_TIMEOUT, null, true, false, KANDIAN, HIGHLIGHTS);
        // What start() does once the check has passed: the online side starts, then onAuthenticated() the offline one.
        Field online = HybridAsrSemEngine.class.getDeclaredField("onlineEngine");
        online.setAccessible(true);
        ((OnlineAsrEngine) online.get(hybrid)).start();
        hybrid.onAuthenticated();
        write(hybrid, speech);
        assertHighlights(outcome());
    }

    /** The licence check refuses at start: offline is out, so the online result, even without semantics, is the outcome. */
    @Test
    public void hybridGoesOnOnlineWhenTheLicenceCheckRefuses() throws Exception {
        offlineConfig();
        HybridAsrSemEngine hybrid = new HybridAsrSemEngine(AndroidHost.app(), listener, 1, 0, SogouAsrSemEngine.ASR_HOST,
                null, SogouAsrSemEngine.ASR_HOST, SogouAsrSemEngine.ASR_PATH, SogouAsrSemEngine.ASR_PORT, null, null,
                SogouAsrSemEngine.ASR_TIMEOUT, null, true, false, KANDIAN, HIGHLIGHTS);
        hybrid.start();
        hybrid.onOnlineAsrSemResult(new SpeechSemResult(0, 1, "", Collections.singletonList("tell me a joke"), null));
        assertEquals("[tell me a joke] -", outcome());
        hybrid.release();
    }
}
