/*
 * Receives a semantic query's result or its error, one callback each.
 */
package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;

public interface SemUserListener {

    void onSemResult(SemResult result);

    void onSemError(SpeechError error);
}
