package com.evrovan.speech.main;

/**
 * One recognition engine. There is no stop: writeAudio(n, buf) takes n = buf.length for an
 * ordinary packet and n = -buf.length for the last one, so engines read |n| as the length and a
 * negative n as the end of audio.
 */
public interface SemEngineControl {

    void start();

    void pause();

    void resume();

    void release();

    void writeAudio(int n, short[] buffer);
}
