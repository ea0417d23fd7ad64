/*
 * Wraps an Android AudioRecord as an AudioSource that captures 16-bit PCM from the microphone at
 * 16000 Hz by default. Instances come from Builder, whose only setter changes the channel config.
 * prepare releases any earlier recorder, sizes the buffer and creates a new AudioRecord. start,
 * pause, resume and stop map onto startRecording and stop, and release frees it. hasMoreData is
 * always true, so a reader ends only through its own state or a read error.
 */
package com.evrovan.speech.source.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrovan.speech.source.AudioSource;

public class AudioRecordSource extends AudioSource {

    private AudioRecord recorder;

    private int audioSource;

    private int sampleRate;

    private int channelConfig;

    private int audioFormat;

    /**
     * Running total of samples read since the last start, which resets it.
     */
    private int samplesRead;

    /**
     * Set by prepare to at least 4096 and reported to the reader through getBufferSize.
     */
    private int bufferSize;

    private AudioRecordSource(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        this.audioSource  = audioSource;
        this.sampleRate   = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat  = audioFormat;
    }

    @Override
    public int prepare() {
        // Calling prepare again frees the previous recorder first.
        release();
        int errorCode = 0;
        try {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // getMinBufferSize returns a negative error code for unsupported parameters, mapped
            // here to -115.
            if (bufferSize <= 0) {
                return -115;
            }
            // 重置bufferSize
            bufferSize  = bufferSize < 4096 ? 4096: bufferSize;
            // Invalid arguments throw IllegalArgumentException, which is caught below and returned
            // as -117.
            recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            // A recorder can be built yet left uninitialized; it is released and -116 is returned.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                release();
                errorCode = -116;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            errorCode = -117;
        }
        return errorCode;
    }

    @Override
    public boolean release() {
        if (recorder != null) {
            try {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } finally {
                recorder.release();
            }
            recorder = null;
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
        return bufferSize;
    }

    @Override
    public boolean hasMoreData() {
        return true;
    }

    @Override
    public int read(short[] samples, int offset, int length) {
        if (recorder != null) {
            // Negative results are AudioRecord error codes, which make AudioRecorder report -119.
            int samplesRead = recorder.read(samples, 0, samples.length);
            if (samplesRead > 0) {
                // Only positive counts add to the total.
                this.samplesRead += samplesRead;
            }
            return samplesRead;
        }
        // With no recorder it returns 0, which the reader treats as an empty packet.
        return 0;
    }

    @Override
    public boolean start() {
        boolean state = true;
        try {
            recorder.startRecording();
            samplesRead = 0;
        } catch (Exception e) {
            e.printStackTrace();
            state = false;
            // A failed start frees the recorder, so the next prepare builds a new one.
            release();
        }
        return state;
    }

    @Override
    public boolean pause() {
        // Pausing stops capture, and resume restarts it with startRecording.
        recorder.stop();
        return true;
    }

    @Override
    public boolean resume() {
        boolean state = true;
        if (recorder == null) {
            state = false;
        } else {
            recorder.startRecording();
        }

        return state;
    }

    @Override
    public boolean stop() {
        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            recorder.stop();
        }
        return true;
    }

    public static class Builder {
        private int audioSource    = MediaRecorder.AudioSource.MIC;
        /**
         * Defaults: microphone input, 16000 Hz, mono, 16-bit PCM.
         */
        private int sampleRate     = 16000;
        private int channelConfig  = AudioFormat.CHANNEL_IN_MONO;
        private int audioFormat    = AudioFormat.ENCODING_PCM_16BIT;

        public Builder setChannelConfig (int config) {
            channelConfig = config;
            return this;
        }

        public AudioRecordSource build() {
            return new AudioRecordSource(audioSource, sampleRate, channelConfig, audioFormat);
        }
    }
}
