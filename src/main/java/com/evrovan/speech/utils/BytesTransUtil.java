/*
 * Lazily creates and returns one shared instance, which holds nothing but a tag string.
 */
package com.evrovan.speech.utils;

public class BytesTransUtil {
    private String tag = "BytesTransUtil";
    private static BytesTransUtil instance = null;

    private BytesTransUtil() {
    }

    public static BytesTransUtil getInstance() {
        if (instance == null) {
            instance = new BytesTransUtil();
        }

        return instance;
    }
}
