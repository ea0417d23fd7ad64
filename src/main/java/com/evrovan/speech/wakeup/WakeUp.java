/*
 * Exposes the wake-word functions of the native wakeup library as static Java methods, whose
 * behavior is defined by that library.
 */
package com.evrovan.speech.wakeup;

public class WakeUp {
    static {
        // Runs once, when the class is first used. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("wakeup");
    }

    public static native int wakeup_init(String model_path);

    public static native int wakeup_build_net(String word_wav_path);

    public static native int wakeup_set_path(String path);

    public static native int wakeup_set_search_garbage_score(float wakeup_score);

    public static native int wakeup_set_model_path(String model_path);

    public static native String wakeup_recog2(short[] wave_data, int len, int[] result);

    public static native void wakeup_release();
}
