/*
 * Plays back a raw PCM or WAV file as an AudioSource, paced by a 50 ms sleep before each read.
 * prepare opens the file, and start skips a 44-byte header when the path ends in "wav" and marks
 * the source active. read fills the caller's array from native-order bytes and clears active on a
 * short read, which makes the reader treat that packet as the last. stop and release close the
 * stream.
 */
package com.evrovan.speech.source.impl;

import com.evrovan.speech.source.AudioSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileAudioSource extends AudioSource {

    private String path;

    private BufferedInputStream stream;

    private int sampleRate;

    private int channelConfig;

    /**
     * False until start; hasMoreData returns it, so a short read ends playback.
     */
    private boolean active;

    public FileAudioSource(String path, int sampleRate, int channelConfig) {
        this.path = path;
        this.sampleRate   = sampleRate;
        this.channelConfig = channelConfig;
    }

    @Override
    public int prepare() {
        int errorCode = 0;
        // A null, empty, missing or unopenable path all give -124.
        if (path == null || path.length() == 0) {
            return -124;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                stream = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                errorCode = -124;
            }
        } else {
            errorCode = -124;
        }
        return errorCode;
    }

    @Override
    public boolean release() {
        if (stream != null) {
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int getChannelConfig() {
        return channelConfig;
    }

    @Override
    public int getBufferSize() {
        // 4096 samples per read, which is 8192 bytes.
        return 2048 << 1;
    }

    @Override
    public boolean hasMoreData() {
        return active;
    }

    @Override
    public int read(short[] samples, int offset, int length) {
        int samplesRead = 0;

        try {
            // The sleep paces reads; an interruption is only logged and the read goes on.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte[] bytes   = new byte[samples.length << 1];
        try {
            int bytesRead  = stream.read(bytes);
            // A short read, including -1 at end of file, marks the last packet; for example 3000
            // of 8192 bytes ends the source.
            if (bytesRead < bytes.length) {
                active = false;
            }
            short[] shorts = new short[bytes.length >> 1];
            // The whole array is converted and copied, but the returned count covers only the
            // bytes actually read.
            ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(shorts);
            System.arraycopy(shorts, 0, samples, 0, shorts.length);
            if (bytesRead > 0) {
                // An odd byte count drops the last byte: 3001 bytes give 1500 samples.
                samplesRead = bytesRead >> 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return samplesRead;
    }

    @Override
    public boolean start() {
        if (stream == null) {
            return false;
        } else {
            try {
                if (path.endsWith("wav")) {
                    // 44 bytes is the size of a canonical WAV header.
                    stream.skip(44);
                }
                active = true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean stop() {
        active = false;
        release();
        return true;
    }
}
