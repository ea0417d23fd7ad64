package com.evrovan.speech.utils;

import com.evrovan.speech.main.SogouAsrSemEngine;

/**
 * Stand-in for the speech SDK's native echo canceller and voice detector. Echo cancelling is off:
 * channel 0 passes through unchanged. A plain energy detector fills the flags: startSt becomes 1
 * once a frame reaches 55 dB, and endFlag becomes 1 after one second below that following speech.
 * resetAec clears the detector.
 */
public class InitJni {

    private static final double SPEECH_DB = 55;
    private static final int END_SILENCE_SAMPLES = 16000;

    private static boolean speaking;
    private static int silence;

    public static void initAec() {
        resetAec();
    }

    public static void setPara(int which, int value) {
    }

    public static synchronized void resetAec() {
        speaking = false;
        silence = 0;
    }

    public static synchronized void aecProcess(int index, short[] ch0, int len0, short[] ch1, int len1, short[] out,
                                               short[] scratch, int[] outLen, int[] startSt, int[] dt, int[] endFlag) {
        System.arraycopy(ch0, 0, out, 0, len0);
        outLen[0] = len0;
        if (SogouAsrSemEngine.db(ch0, len0) >= SPEECH_DB) {
            speaking = true;
            silence = 0;
        } else if (speaking) {
            silence += len0;
        }
        startSt[0] = speaking ? 1 : 0;
        dt[0] = 0;
        endFlag[0] = speaking && silence >= END_SILENCE_SAMPLES ? 1 : 0;
    }
}
