/*
 * Each startListening builds an Utterance that listens to both the recorder and the engine.
 * Recorder packets pass through onAudioDataReceived into the engine's writeAudio, and the engine's
 * callbacks come back through the same Utterance before reaching the user listener. The
 * Utterance's done flag, guarded by its own lock, lets only the first final result or error
 * through. finish() then stops the recorder and releases the engine. stopListening only stops the
 * recorder; the end of audio arrives as the packet with a negative sequence number.
 */
package com.evrovan.speech.main;

import android.content.Context;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.semantic.HybridAsrSemEngine;
import com.evrovan.speech.main.semantic.OfflineSemEngine;
import com.evrovan.speech.main.semantic.OnlineSemEngine;
import com.evrovan.speech.recorder.AudioRecorder;
import com.evrovan.speech.source.AudioSource;
import com.evrovan.speech.utils.SogouSpeechUUID;

/**
 * Push-to-talk front of the SDK. Each utterance gets a new recorder and a new engine (mode 0
 * online, 1 offline, 2 hybrid), fed packet by packet with the last one marked by a negative
 * length. The listener hears the volume, partials, and exactly one final result or error per
 * utterance; then the engine is released and the recorder stopped.
 */
public class SogouAsrSemEngine {

    public static final int MODE_ONLINE = 0;
    public static final int MODE_OFFLINE = 1;

    /**
     * Endpoint parts and timeout handed to the online and hybrid engines in createEngine.
     */
    static final String ASR_HOST = "speech-backend.example";
    static final int ASR_PORT = 80;
    static final String ASR_PATH = "/asr";
    static final int ASR_TIMEOUT = 10000;

    private final Context context;
    private final int asrMode;
    private final int semanticsMode;
    private final SpeechUserListener listener;
    private Utterance current;

    public SogouAsrSemEngine(Context context, int asrMode, int semanticsMode, SpeechUserListener listener) {
        this.context = context;
        this.asrMode = asrMode;
        this.semanticsMode = semanticsMode;
        this.listener = listener;
    }

    /**
     * Only a recording in progress blocks a new start; an earlier utterance still waiting for its
     * result keeps its own engine and still reports to the same listener.
     */
    public synchronized void startListening(AudioSource source) {
        if (current != null && current.recording) {
            listener.onProcessError(new SpeechError(-123, "AudioRecord is already working"));
            return;
        }
        current = new Utterance();
        current.begin(source);
    }

    /**
     * Ends the audio; the final result or error follows.
     */
    public synchronized void stopListening() {
        if (current != null && current.recorder != null) {
            current.recorder.stop();
        }
    }

    /**
     * Every asrMode other than MODE_ONLINE and MODE_OFFLINE, including 2, builds the hybrid
     * engine; l is the Utterance, so engine callbacks reach it rather than the user listener.
     */
    private SemEngineControl createEngine(SpeechUserListener l) {
        String processId = SogouSpeechUUID.id(context);
        switch (asrMode) {
            case MODE_ONLINE:
                return new OnlineSemEngine(context, 0, semanticsMode, ASR_HOST, this, ASR_HOST, ASR_PATH, ASR_PORT,
                        null, null, ASR_TIMEOUT, processId, true, l);
            case MODE_OFFLINE:
                return new OfflineSemEngine(context, false, null, null, l, semanticsMode);
            default:
                return new HybridAsrSemEngine(context, l, semanticsMode, 0, ASR_HOST, this, ASR_HOST, ASR_PATH,
                        ASR_PORT, null, null, ASR_TIMEOUT, processId, true, false, null, null);
        }
    }

    /**
     * Volume in dB of the first len samples (0 for silence or no samples).
     */
    public static int db(short[] samples, int len) {
        // Example: 160 samples of 1000 give sum 160,000,000, rms 1000 and 20·log10(1000) = 60 dB;
        // full-scale 32767 gives about 90. len must not exceed samples.length.
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += samples[i] * samples[i];
        }
        double rms = len == 0 ? 0 : Math.sqrt(sum / len);
        // An rms below 1 would give a negative log, so it is clamped to 0.
        return rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    private class Utterance implements SpeechUserListener, AudioListener {

        SemEngineControl engine;
        AudioRecorder recorder;
        /**
         * Volatile because startListening reads it under the outer engine's lock rather than this
         * Utterance's; endWritten and done are guarded by the Utterance's own lock.
         */
        volatile boolean recording;
        boolean endWritten, done;

        void begin(AudioSource source) {
            try {
                engine = createEngine(this);
            } catch (IllegalArgumentException e) {
                // The offline engine has already reported its error (-205).
                return;
            }
            // The engine starts before the recorder exists; an error it reports during start
            // reaches finish() with recording false, so the recorder is skipped, and isDone() then
            // ends begin before any recording.
            engine.start();
            if (isDone()) {
                engine.release();
                return;
            }
            recorder = new AudioRecorder(source);
            recorder.addListener(this);
            // Set before start(), so an error reported during start() reaches finish() with
            // recording true and the recorder is stopped.
            recording = true;
            if (!recorder.start()) {
                recording = false;
            }
        }

        private synchronized boolean isDone() {
            return done;
        }

        /**
         * @return true for the one outcome of the utterance
         */
        private synchronized boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            if (recording) {
                recorder.stop();
            }
            // onAudioDataReceived checks done under the same lock, so no packet is written to the
            // engine after it is released here.
            if (engine != null) {
                engine.release();
            }
            return true;
        }

        @Override
        public void onAudioDataReceived(int seqNumber, short[] samples) {
            // Volume is reported outside the lock and skips empty packets; it stops once the
            // utterance is done.
            if (samples.length > 0 && !isDone()) {
                listener.onProcessVolume(db(samples, samples.length));
            }
            // Writing under the Utterance lock keeps finish() from releasing the engine mid-write,
            // and endWritten lets the end go in only once.
            synchronized (this) {
                if (done || endWritten) {
                    return;
                }
                // A negative seqNumber marks the recorder's last packet; the end is written as a
                // negative length, and an empty packet needs one sample because -0 equals 0 and
                // would read as an ordinary packet.
                if (seqNumber < 0) {
                    endWritten = true;
                    // An empty last packet still has to carry the end: one silent sample.
                    engine.writeAudio(samples.length == 0 ? -1 : -samples.length,
                            samples.length == 0 ? new short[1] : samples);
                } else {
                    engine.writeAudio(samples.length, samples);
                }
            }
        }

        @Override
        public void onAudioBegin() {
        }

        @Override
        public void onAudioPause() {
        }

        @Override
        public void onAudioResume() {
        }

        @Override
        public void onAudioEnd() {
            // Cleared so a new startListening is accepted and finish() does not stop a recorder
            // that has already stopped.
            recording = false;
            listener.onProcessAudioEnd();
        }

        @Override
        public void onAudioError(int code, String message) {
            // Recorder errors go through onProcessError so they count as the utterance's one
            // outcome.
            onProcessError(new SpeechError(code, message));
        }

        @Override
        public void onProcessAsrResult(SpeechSemResult result) {
            // Before the end of audio a "final" is the offline engine's partial: dropped.
            synchronized (this) {
                if (!endWritten) {
                    return;
                }
            }
            // After the end is written, the first of a result or an error wins through finish().
            if (finish()) {
                listener.onProcessAsrResult(result);
            }
        }

        @Override
        public void onProcessAsrPartResult(SpeechSemResult partResult) {
            if (!isDone()) {
                listener.onProcessAsrPartResult(partResult);
            }
        }

        @Override
        public void onProcessError(SpeechError error) {
            if (finish()) {
                listener.onProcessError(error);
            }
        }

        /**
         * Engine-reported volume and audio end are ignored; the Utterance reports both itself from
         * the recorder callbacks.
         */
        @Override
        public void onProcessVolume(int db) {
        }

        @Override
        public void onProcessAudioEnd() {
        }
    }
}
