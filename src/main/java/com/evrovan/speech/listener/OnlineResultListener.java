/*
 * Online recognition callbacks: a final result, an error, or a partial result, each wrapped in
 * SpeechSemResult or SpeechError.
 */
package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

public interface OnlineResultListener {

    void onOnlineAsrSemResult(SpeechSemResult result);

    void onOnlineAsrSemError(SpeechError error);

    void onOnlineAsrPartResult(SpeechSemResult partResult);
}
