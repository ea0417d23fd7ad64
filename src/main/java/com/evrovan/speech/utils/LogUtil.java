/*
 * Debug and error logging under one tag; a null message is logged as the text null.
 */
package com.evrovan.speech.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "EvrovanSpeech";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
