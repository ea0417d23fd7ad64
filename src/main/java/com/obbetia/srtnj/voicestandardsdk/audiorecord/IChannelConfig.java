/*
 * Maps MONO and STEREO onto Android's AudioFormat input channel masks, which are passed when
 * configuring recording.
 */
package com.obbetia.srtnj.voicestandardsdk.audiorecord;

import android.media.AudioFormat;

public interface IChannelConfig {

    public static final int MONO = AudioFormat.CHANNEL_IN_MONO;
    public static final int STEREO = AudioFormat.CHANNEL_IN_STEREO;
}
