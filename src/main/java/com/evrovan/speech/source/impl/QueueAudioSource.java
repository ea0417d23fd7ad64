/*
 * Hands packets that another thread pushes with enqueue to a reader as an AudioSource with a fixed
 * 16000 Hz mono format. read blocks on notEmpty until a packet is queued or the source is closed,
 * then takes one whole packet. closed is set by stop or by enqueue with isLast. hasMoreData stays
 * true until the source is closed and the queue is drained, so the reader goes on until every
 * queued packet has been read.
 */
package com.evrovan.speech.source.impl;

import android.media.AudioFormat;

import com.evrovan.speech.source.AudioSource;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QueueAudioSource extends AudioSource {

    private int bufferSize;

    /**
     * Thread-safe queue, polled outside the lock.
     */
    private Queue<short[]> queue;

    private boolean closed = false;

    private Lock lock;

    private Condition notEmpty;

    /**
     * bufferSize is only reported; each enqueued packet must fit the reader's array, or arraycopy
     * throws.
     */
    public QueueAudioSource(int bufferSize) {
        this.bufferSize = bufferSize;
        queue = new ConcurrentLinkedQueue<>();
        lock  = new ReentrantLock();
        notEmpty = lock.newCondition();
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public synchronized boolean stop() {
        if (!closed) {
            closed = true;
            // 唤醒等待数据的读取线程
            signalReader();
        }
        return true;
    }

    @Override
    public int prepare() {
        return 0;
    }

    @Override
    public boolean release() {
        queue.clear();
        queue = null;
        return true;
    }

    @Override
    public int getSampleRate() {
        return 16000;
    }

    @Override
    public int getChannelConfig() {
        return AudioFormat.CHANNEL_IN_MONO;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public synchronized boolean hasMoreData() {
        // Still true after closing while packets remain queued.
        return !closed || !queue.isEmpty();
    }

    @Override
    public int read(short[] samples, int offset, int length) {
        try {
            lock.lock();
            // Blocks until a packet arrives or the source closes; the loop guards against spurious wakeups.
            while (queue.isEmpty() && !closed) {
                notEmpty.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        // Null when the source was closed with an empty queue, returned as 0.
        short[] data = queue.poll();
        if (data == null) {
            return 0;
        }
        // The whole packet is copied to the start of the array; offset and length are not used.
        System.arraycopy(data, 0, samples, 0, data.length);
        return data.length;
    }

    public void enqueue(short[] samples, boolean isLast) {
        if (samples != null && samples.length != 0 && queue != null) {
            queue.add(samples);
        }
        if (isLast) {
            // isLast closes the source even when samples is null or empty.
            this.closed = true;
        }
        // Signals even when nothing was added, so a closing call still wakes a waiting reader.
        signalReader();
    }

    public void enqueue(short[] samples) {
        enqueue(samples, false);
    }

    /**
     * The lock must be held to signal notEmpty; at most one waiting reader is woken.
     */
    private void signalReader() {
        try {
            lock.lock();
            notEmpty.signal();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

}
