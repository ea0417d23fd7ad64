package com.obbetia.srtnj.voicestandardsdk.audiorecord;

public interface IChannelConfig {

    /**
     * These are channel masks, not channel counts. STEREO is smaller than MONO, so never compare
     * or count with them.
     */
    public static final int MONO = 16;
    public static final int STEREO = 12;
}
