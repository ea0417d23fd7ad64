/*
 * Offline recognition callbacks: final text and confidence, partial text with symbol range, or an
 * error.
 */
package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;

public interface OfflineResultListener {

    void onOfflineAsrResult(String result, float confidence);

    void onOfflineAsrPartial(String partial, int startSymbol, int endSymbol, float confidence);

    void onOfflineAsrError(SpeechError error);
}
