package com.evrovan.speech.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random device id, made once and kept in the app's preferences (no phone permission needed).
 */
public class SogouSpeechUUID {

    private static final String PREFS = "evrovan_speech";
    private static final String KEY = "uuid";

    public static synchronized String id(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
