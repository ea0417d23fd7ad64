/*
 * Wraps the online recognizer alone. Control calls and audio are forwarded under null checks, and
 * every result, error and partial from the engine goes to the caller's listener unchanged. There
 * is no caching or deduplication, so the listener sees exactly what the online engine reports.
 */
package com.evrovan.speech.main.semantic;

import android.content.Context;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OnlineResultListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SemEngineControl;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.online.OnlineAsrEngine;

public class OnlineSemEngine implements OnlineResultListener, SemEngineControl {

    /**
     * Set to null by release(), after which every call becomes a no-op.
     */
    OnlineAsrEngine onlineEngine;
    SpeechUserListener userListener;

    /**
     * Throws NullPointerException for a null context or listener. The engine is created and wired
     * to this adapter before the constructor returns.
     */
    public OnlineSemEngine(Context context, int audioType,
                           int semanticsMode,
                           String onlineAsrHost,
                           SogouAsrSemEngine engine,
                           String host,
                           String path,
                           int port,
                           String appKey,
                           String appSecret,
                           int timeout,
                           String processId, boolean onlineOption, SpeechUserListener listener) {
        if (context == null)
            throw new NullPointerException("null Context");
        if (listener == null) {
            throw new NullPointerException("null IAsrSemProcessListener");
        }
        this.userListener = listener;
        onlineEngine = new OnlineAsrEngine(
                context,
                audioType,
                semanticsMode,
                onlineAsrHost, engine,
                host, path,
                port,
                appKey,
                appSecret,
                timeout,
                processId, onlineOption);
        onlineEngine.setListener(this);
    }

    @Override
    public void start() {
        if (onlineEngine != null) {
            onlineEngine.start();
        }

    }

    @Override
    public void pause() {
        if (onlineEngine != null) {
            onlineEngine.pause();
        }

    }

    @Override
    public void resume() {
        if (onlineEngine != null) {
            onlineEngine.resume();
        }

    }

    @Override
    public void release() {
        if (onlineEngine != null) {
            onlineEngine.release();
            onlineEngine = null;
        }

    }

    @Override
    public void writeAudio(int buffersize, short[] buffer) {
        // The argument order is swapped to match the engine: (buffer, size).
        if (onlineEngine != null) {
            onlineEngine.writeAudio(buffer, buffersize);
        }

    }

    @Override
    public void onOnlineAsrSemResult(SpeechSemResult result) {
        // Each result is passed on as it arrives, so if the engine sends more than one final, the
        // listener receives them all.
        if (userListener != null) {
            userListener.onProcessAsrResult(result);
        }

    }

    @Override
    public void onOnlineAsrSemError(SpeechError error) {
        if (userListener != null) {
            userListener.onProcessError(error);
        }

    }

    @Override
    public void onOnlineAsrPartResult(SpeechSemResult partialRes) {
        if (userListener != null) {
            userListener.onProcessAsrPartResult(partialRes);
        }

    }
}
