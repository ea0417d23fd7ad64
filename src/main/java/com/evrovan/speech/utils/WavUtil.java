package com.evrovan.speech.utils;

import com.obbetia.srtnj.voicestandardsdk.service.utils.WaveUtil;

import java.io.OutputStream;
import java.nio.ByteOrder;

public class WavUtil {

    /**
     * Writes a 16-bit PCM WAV file. pcm is in the given byte order; WAV data is little-endian.
     */
    public static void constructWav(OutputStream out, ByteOrder order, byte[] pcm, int sampleRate, int channels) {
        byte[] le = pcm;
        if (order == ByteOrder.BIG_ENDIAN) {
            le = new byte[pcm.length];
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                le[i] = pcm[i + 1];
                le[i + 1] = pcm[i];
            }
        }
        WaveUtil.constructWav(out, channels, sampleRate, 16, le);
    }
}
