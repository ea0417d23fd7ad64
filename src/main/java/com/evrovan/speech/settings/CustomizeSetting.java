/*
 * Process-wide static settings: the coordinates SemRequest appends to each form, which stay 0.0
 * until set, and a fixed longest utterance length.
 */
package com.evrovan.speech.settings;

public class CustomizeSetting {

    private static double latitude;
    private static double longitude;

    public static void setLatitude(double lat) {
        latitude = lat;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLongitude(double lon) {
        longitude = lon;
    }

    public static double getLongitude() {
        return longitude;
    }

    /**
     * Longest utterance in seconds.
     */
    public static int getMaxAudioTime() {
        return 60;
    }
}
