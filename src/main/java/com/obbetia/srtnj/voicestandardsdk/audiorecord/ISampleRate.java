/*
 * Two default recording sample rates in hertz: 8000 and 16000.
 */
package com.obbetia.srtnj.voicestandardsdk.audiorecord;

public interface ISampleRate {
    public static final int DEFAULT_LOW_AUDIO_SAMPLE_RATE = 8000;
    public static final int DEFAULT_HIGH_AUDIO_SAMPLE_RATE = 16000;
}
