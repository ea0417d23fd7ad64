/*
 * Drives an AudioSource on a worker thread and passes each packet and state change to the
 * registered listeners. start prepares and starts the source, sets WORKING, notifies begin and
 * launches recordTask. recordTask reads into a shared buffer, copies each read into a new array
 * and numbers the packets from 1. The state is shared between callers and the worker through
 * synchronized getState and setState, while a lock and pauseCondition park the worker during a
 * pause until stop or resume wakes it. The last packet before a pause or the end gets a negative
 * number; after the end the worker notifies listeners, then stops and releases the source.
 */
package com.evrovan.speech.recorder;

import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.source.AudioSource;
import com.evrovan.speech.source.Recordable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioRecorder implements Recordable {

    /**
     * Filled by addListener and walked in registration order by every notify method.
     */
    private List<AudioListener> listeners;

    private AudioSource source;

    /**
     * Sized from source.getBufferSize on each start and reused by every read; packets are copied
     * out of it, so listeners never see it change.
     */
    private short[] buffer;

    private RecorderState state;

    private Lock lock = new ReentrantLock();

    private Condition pauseCondition = lock.newCondition();

    /**
     * Thread running recordTask for the current recording, kept so a later start can join it.
     */
    private Thread worker;

    private Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            int count = 0;
            for (;;) {
                // Only a negative count counts as failure; zero yields an empty packet and the
                // loop goes on.
                int samplesRead = source.read(buffer, 0, buffer.length);
                if (samplesRead < 0) {
                    notifyError(-119, "audio record read data fail");
                    stop();
                    break;
                } else {
                    short[] dst = new short[samplesRead];
                    System.arraycopy(buffer, 0, dst, 0, samplesRead);
                    // Counts go 1, 2, 3; if the third packet is the last one, it is sent as -3.
                    count++;
                    RecorderState state = getState();
                    if (!source.hasMoreData() || state == RecorderState.STOP) {
                        // 最后一个数据包, 序列号取负
                        count *= -1;
                        notifyDataReceived(count, dst);
                        break;
                    } else {
                        // 正常的数据
                        RecorderState tempState = getState();
                        // A pause seen after a read pauses the source first, so the packet just
                        // read goes out as the last of this run, with a negative number.
                        if (tempState == RecorderState.PAUSE) {
                            count *= -1;
                            source.pause();
                        }
                        notifyDataReceived(count, dst);
                        if (tempState == RecorderState.PAUSE) {
                            notifyPause();
                            try {
                                lock.lock();
                                // The loop rechecks the state against spurious wakeups and exits
                                // on WORKING from resume or STOP from stop.
                                while (getState() == RecorderState.PAUSE) {
                                    pauseCondition.await();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                lock.unlock();
                            }
                            // A stop during a pause ends the recording without resuming the
                            // source.
                            if (getState() == RecorderState.STOP) {
                                break;
                            }
                            source.resume();
                            notifyResume();
                            // Numbering restarts, so the first packet after a resume is 1.
                            count = 0;
                        }
                    }
                }
            }

            // Reached after the last packet, a read failure or a stop during a pause; listeners
            // hear the end before the source is stopped and released.
            notifyEnd();
            source.stop();
            source.release();
        }
    };

    public AudioRecorder(AudioSource source) {
        this.source = source;
        listeners = new ArrayList<>();
        state = RecorderState.STOP;
    }

    public synchronized void addListener(AudioListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Runs every listener on the calling thread, which for packets is the worker.
     */
    public void notifyDataReceived(int count, short[] buffer) {
        for (AudioListener listener : listeners) {
            listener.onAudioDataReceived(count, buffer);
        }
    }

    public void notifyBegin() {
        for (AudioListener listener : listeners) {
            listener.onAudioBegin();
        }
    }

    public void notifyPause() {
        for (AudioListener listener : listeners) {
            listener.onAudioPause();
        }
    }

    public void notifyResume() {
        for (AudioListener listener : listeners) {
            listener.onAudioResume();
        }
    }

    public void notifyEnd() {
        for (AudioListener listener : listeners) {
            listener.onAudioEnd();
        }
    }

    public void notifyError(int errorCode, String message) {
        for (AudioListener listener : listeners) {
            listener.onAudioError(errorCode, message);
        }
    }

    @Override
    public boolean start() {
        RecorderState state = getState();

        boolean flag = true;
        // Starting while paused acts as resume and returns true.
        if (state == RecorderState.PAUSE) {
            resume();
        } else if (state == RecorderState.WORKING) {
            // A second start while working is rejected with -123 and changes nothing.
            flag = false;
            notifyError(-123, "AudioRecord is already working");
        } else {
            // The worker of the last recording stops and releases the source at its end, so it
            // must have ended before the source is prepared again.
            if (worker != null && worker != Thread.currentThread()) {
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A nonzero prepare code is passed to the listeners as is.
            int code = source.prepare();
            if (code != 0) {
                flag = false;
                notifyError(code, "AudioRecord initialize failed.");
            } else {
                buffer = new short[source.getBufferSize()];
                flag = source.start();
                if (!flag) {
                    notifyError(-118, "AudioRecord start recording failed");
                } else {
                    // The state is set before the worker starts, so its first check does not see
                    // STOP.
                    setState(RecorderState.WORKING);
                    // Called on the caller's thread before the worker exists, so a listener that
                    // blocks here, like WavFileWriter, is ready before the first packet.
                    notifyBegin();
                    // 开启录音任务
                    worker = new Thread(recordTask);
                    worker.start();
                }
            }
        }
        return flag;
    }

    /**
     * Acts only when paused, otherwise does nothing; it always returns true.
     */
    public boolean resume() {
        if (getState() == RecorderState.PAUSE) {
            setState(RecorderState.WORKING);
            signalResume();
        }
        return true;
    }

    @Override
    public boolean stop() {
        RecorderState lastState = getState();
        // The worker sees STOP at its next check, which comes only after its current read returns.
        setState(RecorderState.STOP);
        // A worker parked on pauseCondition needs a signal to see STOP.
        if (lastState == RecorderState.PAUSE) {
            signalResume();
        }
        return true;
    }

    /**
     * The lock must be held to signal; signal wakes at most one waiter, the single worker.
     */
    private void signalResume() {
        try {
            lock.lock();
            pauseCondition.signal();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    private synchronized void setState(RecorderState state) {
        this.state = state;
    }

    private synchronized RecorderState getState() {
        return state;
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops a recording that is still WORKING or PAUSE when the object is collected.
        super.finalize();
        if (state != RecorderState.STOP) {
            stop();
        }
    }

    private enum RecorderState {
        WORKING, PAUSE, STOP
    }

}
