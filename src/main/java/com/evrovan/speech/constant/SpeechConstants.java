package com.evrovan.speech.constant;

public class SpeechConstants {

    /**
     * Seconds without speech before AecProcessor reports -106.
     */
    public static double noSpeechTimeout = 5.0;
}
