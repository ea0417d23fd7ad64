package com.evrovan.speech.source;

/**
 * A source of 16-bit samples that AudioRecorder reads on its worker thread. Sizes are in samples.
 */
public abstract class AudioSource {

    /**
     * @return 0 when the source is ready, otherwise a negative error code
     */
    public abstract int prepare();

    public abstract boolean start();

    public abstract boolean stop();

    public abstract boolean release();

    public abstract int getSampleRate();

    public abstract int getChannelConfig();

    public abstract int getBufferSize();

    public abstract boolean hasMoreData();

    /**
     * @return the number of samples read, or a negative error code
     */
    public abstract int read(short[] samples, int offset, int length);

    public boolean pause() {
        return true;
    }

    public boolean resume() {
        return true;
    }
}
