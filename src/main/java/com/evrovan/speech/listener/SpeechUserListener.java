package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

/**
 * Receives the outcome of one utterance: partial results, then one final result or one error.
 */
public interface SpeechUserListener {

    void onProcessAsrResult(SpeechSemResult result);

    void onProcessAsrPartResult(SpeechSemResult partResult);

    void onProcessError(SpeechError error);

    /**
     * Volume of the last recorded packet in dB (0 to about 90).
     */
    void onProcessVolume(int db);

    /**
     * The recorder has stopped.
     */
    void onProcessAudioEnd();
}
