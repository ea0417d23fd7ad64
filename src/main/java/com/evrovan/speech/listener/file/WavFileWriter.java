/*
 * Collects PCM sample packets from the listener callbacks and writes them as a WAV file in a
 * "speech" directory on external storage when recording ends. onAudioBegin starts a thread that
 * runs its own Looper and blocks until that thread's handler exists, so packets and the end call
 * must come after begin. Each packet is posted as message 0, turned into native-order bytes and
 * appended to an in-memory buffer. Message 1 writes the buffer through WavUtil and quits the
 * looper, so the buffer is only touched on that thread after construction.
 */
package com.evrovan.speech.listener.file;

import android.media.AudioFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.utils.FileOperator;
import com.evrovan.speech.utils.WavUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;

public class WavFileWriter implements AudioListener, Runnable {

    /**
     * Computed once when the class loads; each file is this directory joined with fileName.
     */
    private static final String speechDir = Environment.getExternalStorageDirectory() + File.separator + "speech" + File.separator;

    /**
     * Holds the raw PCM bytes of every packet until the end, so the whole recording stays in
     * memory.
     */
    private ByteArrayOutputStream buffer;

    private String fileName;

    private int sampleRate;

    private int channelConfig;

    private Handler handler;

    /**
     * Counted down by run() only after handler is assigned, so onAudioBegin returns only once
     * messages can be posted.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);

    public WavFileWriter(String fileName, int sampleRate, int channelConfig) {
        this.fileName   = fileName;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        buffer = new ByteArrayOutputStream();
    }

    /**
     * The array is queued as is, not copied, and converted later on the looper thread; the
     * sequence number is not used.
     */
    @Override
    public void onAudioDataReceived(int seqNumber, short[] samples) {
        // Message 0 carries one packet, for the handler that onAudioBegin waited for.
        handler.obtainMessage(0, samples).sendToTarget();
    }

    @Override
    public void onAudioBegin() {
        new Thread(this).start();
        try {
            // Blocks the thread that calls begin until the handler is set; if interrupted it
            // returns with the interrupt flag restored, and handler may still be null.
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioResume() {

    }

    @Override
    public void onAudioEnd() {
        // The looper handles messages in posting order, so every packet sent before this is
        // already in the buffer when the file is saved.
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onAudioError(int code, String message) {

    }

    @Override
    public void run() {
        // Looper.prepare must run before a Handler can be bound to this thread's looper.
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                processMessage(msg);
            }
        };
        handlerReady.countDown();
        // Processes messages here until processMessage quits the looper after saving.
        Looper.loop();
    }

    private void processMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                short[] samples = (short[]) msg.obj;
                if (samples != null && samples.length != 0) {
                    // Each 16-bit sample takes two bytes; for example 1600 samples become 3200
                    // bytes.
                    byte[] bytes = new byte[samples.length << 1];
                    // Native byte order, the same order given to constructWav, so the header and
                    // the data agree.
                    ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().put(samples);
                    try {
                        buffer.write(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 1: {
                saveWavFile();
                // Quitting ends Looper.loop in run and lets the writer thread finish; messages
                // posted later are not handled.
                Looper.myLooper().quit();
                break;
            }

            default:
                break;
        }
    }

    private void saveWavFile() {
        FileOperator.createDirectory(speechDir, true, false);
        File path  = new File(speechDir + fileName);
        // A file of the same name is replaced rather than appended to.
        if (path.exists()) {
            path.delete();
        }
        FileOutputStream fos = null;
        try {
            if (path.createNewFile()) {
                fos = new FileOutputStream(path);
                byte[] pcmData = buffer.toByteArray();
                // Only CHANNEL_IN_STEREO gives two channels; any other config is written as mono.
                WavUtil.constructWav(fos, ByteOrder.nativeOrder(), pcmData, sampleRate, channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
