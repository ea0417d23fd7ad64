package com.evrovan.speech.pocketapi;

import android.content.Context;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.listener.OfflineResultListener;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.WavUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the speech SDK's native offline recognizer (pocketapi). It decodes with Debian's
 * pocketsphinx: at the end of each utterance the audio goes to a temporary WAV file and
 * pocketsphinx_continuous runs on it with the acoustic model directory given as model and the
 * pattern as a JSGF grammar (.gram/.jsgf) or else a language model. Exactly one result (possibly
 * empty text) or one error (-203) per utterance, after the last packet (negative length).
 */
public class PocketDecoder {

    static final String PROGRAM = "/usr/bin/pocketsphinx_continuous";

    private static boolean apiInitialized;

    private final Context context;
    private final String model;
    private final String pattern;
    private OfflineResultListener listener;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private boolean decoderReady, started, paused, released;
    private Process process;

    public PocketDecoder(Context context, String model, String pattern, List<String> names, List<String[]> words) {
        this.context = context;
        this.model = model;
        this.pattern = pattern;
    }

    public void setListener(OfflineResultListener listener) {
        this.listener = listener;
    }

    public void reset() {
        synchronized (PocketDecoder.class) {
            apiInitialized = false;
        }
        decoderReady = false;
    }

    public boolean isInitialized() {
        synchronized (PocketDecoder.class) {
            return apiInitialized;
        }
    }

    public int initApi() {
        synchronized (PocketDecoder.class) {
            apiInitialized = new File(PROGRAM).canExecute();
            return apiInitialized ? 0 : -201;
        }
    }

    public int initDecoder() {
        if (!isInitialized()) {
            return -201;
        }
        decoderReady = new File(model).isDirectory() && new File(pattern).isFile();
        return decoderReady ? 0 : -202;
    }

    public synchronized void start() {
        if (decoderReady && !released) {
            started = true;
            audio.reset();
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void release() {
        released = true;
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * @param n the number of samples; negative on the last packet
     */
    public synchronized void writeAudio(short[] buffer, int n) {
        if (!started || released || (paused && n >= 0)) {
            return;
        }
        int len = Math.min(Math.abs(n), buffer.length);
        for (int i = 0; i < len; i++) {
            audio.write(buffer[i]);
            audio.write(buffer[i] >> 8);
        }
        if (n < 0) {
            started = false;
            final byte[] pcm = audio.toByteArray();
            audio.reset();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    decode(pcm);
                }
            }, "PocketDecoder").start();
        }
    }

    private void decode(byte[] pcm) {
        File wav = null;
        try {
            wav = File.createTempFile("pocket", ".wav", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(wav)) {
                WavUtil.constructWav(out, ByteOrder.LITTLE_ENDIAN, pcm, 16000, 1);
            }
            boolean grammar = pattern.endsWith(".gram") || pattern.endsWith(".jsgf");
            ProcessBuilder pb = new ProcessBuilder(Arrays.asList(PROGRAM, "-infile", wav.getPath(), "-hmm", model,
                    grammar ? "-jsgf" : "-lm", pattern, "-logfn", "/dev/null"));
            pb.redirectError(ProcessBuilder.Redirect.appendTo(new File("/dev/null")));
            Process p;
            synchronized (this) {
                if (released) {
                    return;
                }
                p = process = pb.start();
            }
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        text.append(text.length() == 0 ? "" : " ").append(line.trim());
                    }
                }
            }
            int exit = p.waitFor();
            synchronized (this) {
                if (released) {
                    return;
                }
            }
            if (exit != 0) {
                listener.onOfflineAsrError(new SpeechError(-203, "decoder exited with " + exit));
            } else {
                listener.onOfflineAsrResult(text.toString(), 1.0f);
            }
        } catch (IOException | InterruptedException e) {
            LogUtil.loge("PocketDecoder # " + e);
            listener.onOfflineAsrError(new SpeechError(-203, "decode failed: " + e.getMessage()));
        } finally {
            if (wav != null) {
                wav.delete();
            }
        }
    }
}
