package com.evrovan.speech.main;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.evrovan.speech.TestAudio;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.semantic.HybridAsrSemEngine;
import com.evrovan.speech.source.impl.QueueAudioSource;
import com.obbetia.lafite.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Job 25: the online (the stand-in's recogniser), offline (PocketDecoder) and hybrid engines, each fed through the
 * facade until the audio ends; and the hybrid engine's arbitration between its two recognisers.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouAsrSemEngineTest {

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

    /** The outcome of one utterance of speech in the mode; the queue's closing (empty) packet ends the audio. */
    private String recognise(int mode, short[] speech) throws Exception {
        QueueAudioSource source = new QueueAudioSource(4096);
        new SogouAsrSemEngine(AndroidHost.app(), mode, 1, listener).startListening(source);
        for (int i = 0; i < speech.length; i += 4096) {
            source.enqueue(Arrays.copyOfRange(speech, i, Math.min(i + 4096, speech.length)));
        }
        source.enqueue(new short[0], true);
        String outcome = outcomes.poll(30, TimeUnit.SECONDS);
        assertNull(outcomes.poll(500, TimeUnit.MILLISECONDS));
        return outcome;
    }

    @Test
    public void onlineOfflineAndHybridRecogniseTheSpeech() throws Exception {
        short[] speech = TestAudio.speak("show me the highlights");
        assertEquals("[show me the highlight] kandian", recognise(SogouAsrSemEngine.MODE_ONLINE, speech));
        assertEquals("error -205", recognise(SogouAsrSemEngine.MODE_OFFLINE, speech));
        assertEquals("[show me the highlight] kandian", recognise(2, speech));
        offlineConfig();
        assertEquals("[show me the highlights] -", recognise(SogouAsrSemEngine.MODE_OFFLINE, speech));
        assertEquals("[show me the highlight] kandian", recognise(2, speech));
    }

    private HybridAsrSemEngine hybrid() {
        return new HybridAsrSemEngine(AndroidHost.app(), listener, 1, 0, null, null, "localhost", "/asr", 80, null, null,
                1000, null, true, false, Collections.singletonList("kandian"), Collections.singletonList(new String[]{"highlights"}));
    }

    private static SpeechSemResult online(String words, String sem) {
        return new SpeechSemResult(2, 1, "", Collections.singletonList(words), sem);
    }

    /**
     * A result with semantics wins at once; otherwise online text beats offline text, any text beats an error, and
     * with both failing the online error is told; one outcome each.
     */
    @Test
    public void hybridArbitration() throws Exception {
        offlineConfig();
        HybridAsrSemEngine h = hybrid();
        h.onOfflineAsrResult("show me", 1);
        h.onOnlineAsrSemResult(online("show me", "{\"final_result\":[{\"intention\":\"chat\"}]}"));
        h = hybrid();
        h.onOnlineAsrSemResult(online("show me", null));
        h.onOfflineAsrResult("show them", 1);
        h = hybrid();
        h.onOnlineAsrSemError(new SpeechError(-113, "io"));
        h.onOfflineAsrResult("show them", 1);
        h = hybrid();
        h.onOfflineAsrError(new SpeechError(-203, "decoder"));
        h.onOnlineAsrSemError(new SpeechError(-101, "timeout"));
        h = hybrid();
        h.onOfflineAsrResult("show me the highlights", 1);
        h.onOnlineAsrSemResult(online("show me", "{\"final_result\":[{\"intention\":\"chat\"}]}"));
        assertEquals(Arrays.asList("[show me] chat", "[show me] -", "[show them] -", "error -101",
                "[show me the highlights] kandian"), Arrays.asList(outcomes.toArray()));
    }
}
