/*
 * Runs echo cancellation on its own looper thread and passes the result to an AecCallback.
 * Capture-side calls post each interleaved stereo frame as message 0 and an end signal as message
 * 1 to the handler that run() creates. Each frame is split into two channels and handed to the
 * native InitJni.aecProcess. The returned samples are amplified fourfold with clamping and then
 * delivered either whole (record mode) or in 3200-sample chunks, with the rest cached for the next
 * frame. A negated index marks the last chunk of an utterance, and run() must be running on a
 * thread before any posted data is handled.
 */
package com.evrovan.speech.aec.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.speech.aec.callback.AecCallback;
import com.evrovan.speech.constant.SpeechConstants;
import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.BytesTransUtil;
import com.evrovan.speech.utils.InitJni;

public class AecProcessor implements AudioListener, Runnable {

    /**
     * Created only inside run() on the loop thread and cleared when message 1 is handled; volatile
     * so capture-side callers see the current value, and while it is null incoming frames and end
     * signals are dropped.
     */
    private volatile Handler handler;
    private short[] receivedFrame;
    private AecCallback callback;
    /**
     * Both channel arrays are rebuilt for every frame by splitChannels, each half the interleaved
     * length, and passed to the native call as its two inputs.
     */
    private short[] channel0;
    private short[] channel1;
    // 输出缓冲区设置大一点，没用完也没关系
    private short[] aecOutBuffer = new short[50000];
    /**
     * Passed as aecShort to the native call, which fills aecOutLen[0] samples that are then
     * amplified in place; that count must fit the 50000 capacity.
     */
    private short[] aecOutShort = new short[50000];
    private int frameIndex = 0;
    /**
     * Single-element arrays act as out-parameters written by the native call; startSt[0] == 0
     * drives the no-speech timer, and a nonzero endFlag[0] closes the utterance.
     */
    private int[] startSt = {0};
    private int[] dt = {0};
    private int[] endFlag = {0};
    private int[] aecOutLen = new int[1];
    private boolean twoChan = true;
    private boolean running = false;

    /**
     * Samples counted since the last utterance reset, compared against the maximum audio time
     * converted to samples.
     */
    private int totalLen = 0;
    private int sampleRate = 16000;

    private BytesTransUtil speechUtils;

    // aec流水线处理的序号
    private int qxhSegIndex = 0;
    private double timeCounter = 0;
    /**
     * Samples not yet delivered, prepended to the next frame's output so chunks stay exactly 3200
     * samples long.
     */
    private short[] shortCache = new short[0];
    private boolean isRecordMode = false;

    public AecProcessor(AecCallback callback, boolean twoChan) {
        this.callback = callback;
        this.twoChan = twoChan;
        speechUtils = BytesTransUtil.getInstance();
        init();
    }

    public void init() {
        // 调用jni对库中的函数进行初始化
        InitJni.initAec();
        enableAec();
    }

    /**
     * The array reference itself is queued, not copied, so its contents are read later on the loop
     * thread.
     */
    @Override
    public void onAudioDataReceived(int length, short[] audioData) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(0, length, 0, audioData).sendToTarget();
        }
    }

    @Override
    public void onAudioBegin() {
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioResume() {
    }

    @Override
    public void onAudioError(int code, String msg) {
    }

    @Override
    public void onAudioEnd() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Blocks in Looper.loop() until message 1 calls quit(); the no-argument Handler binds to this
     * thread's looper, so prepare() must come first.
     */
    @Override
    public void run() {
        Looper.prepare();
        running = true;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AecProcessor.this.handleAecMessage(msg);
            }
        };
        Looper.loop();
    }

    private void handleAecMessage(Message msg) {
        switch (msg.what) {
            case 0:// aec use
                receivedFrame = (short[]) msg.obj;
                splitChannels(receivedFrame);
                processAec(channel0.length, channel1.length, aecOutShort);
                break;
            // Pending frames are removed so none run after quitting, and clearing handler makes
            // later onAudioDataReceived calls no-ops.
            case 1:// 停止处理并退出消息循环
                running = false;
                if (handler != null) {
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    handler = null;
                }
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    public void setRecordMode(boolean recordMode) {
        this.isRecordMode = recordMode;
    }

    /**
     * Unlike onAudioEnd, this posts only while running, and clearing running at once makes
     * processAec ignore frames still queued ahead of the quit message.
     */
    public void stop() {
        Handler handler = this.handler;
        if (running && handler != null) {
            running = false;
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * 启动aec
     */
    public void enableAec() {
        //启用aec消除（1），不启用（0）
        InitJni.setPara(0, 1);
    }

    /**
     * 关闭aec
     */
    public void disableAec() {
        //启用aec消除（1），不启用（0）
        InitJni.setPara(0, 0);
    }

    /**
     * 分离交错存放的两路声道数据
     *
     * @param mixAudioData 录音的原始数据
     */
    public void splitChannels(short[] mixAudioData) {
        // Example: with twoChan true, [a, b, c, d] gives channel0 = [a, c] and channel1 = [b, d];
        // with it false the two results swap.
        channel0 = new short[mixAudioData.length / 2];
        channel1 = new short[mixAudioData.length / 2];
        if (!twoChan) {
            // 偶数下标（左声道）存入channel1，奇数下标（右声道）存入channel0
            for (int k = 0; k < mixAudioData.length; ++k) {
                if (k % 2 == 0) {
                    channel1[k / 2] = mixAudioData[k];
                } else {
                    channel0[(k - 1) / 2] = mixAudioData[k];
                }
            }
        } else {
            // 偶数下标（左声道）存入channel0，奇数下标（右声道）存入channel1
            for (int k = 0; k < mixAudioData.length; ++k) {
                if (k % 2 == 0) {
                    channel0[k / 2] = mixAudioData[k];
                } else {
                    channel1[(k - 1) / 2] = mixAudioData[k];
                }
            }
        }
    }

    private void processAec(int len0, int len1, short[] aecShort) {
        if (!running) {
            return;
        }
        if (channel1 != null) {
            // frameIndex rises by one per processed frame; the native call also updates startSt,
            // dt, endFlag and aecOutLen.
            InitJni.aecProcess(frameIndex++, channel0, len0, channel1, len1, aecShort, aecOutBuffer, aecOutLen,
                    startSt, dt, endFlag);
            // Outside record mode, time accumulates while startSt[0] is still 0. With len0 = 320
            // at 16000 Hz, each frame adds 0.02 s. Past the timeout, -106 and voice end are
            // reported, the time starts again from 0 and that frame yields no audio.
            if (!isRecordMode && startSt[0] == 0) {
                timeCounter += len0 * 1.0 / sampleRate;
                if (timeCounter > SpeechConstants.noSpeechTimeout) {
                    timeCounter = 0;
                    callback.onError(-106);
                    callback.onVoiceEnded();
                    return;
                }
            }
            // When the native call yields nothing, the cache and counters stay as they are for the
            // next frame.
            if (aecOutLen[0] > 0) {
                for (int m = 0; m < aecOutLen[0]; ++m) {
                    // 声音增强
                    double tmp = aecShort[m] * 4;
                    if (tmp >= 32767.0D) {
                        aecShort[m] = 32767;
                        continue;
                    }
                    if (tmp <= -32768.0D) {
                        aecShort[m] = -32768;
                        continue;

                    }
                    if (tmp <= -32768.0D || tmp >= 32767.0D) {
                        continue;
                    }
                    aecShort[m] = (short) tmp;
                }
                // Record mode sends one copy of the whole output without advancing qxhSegIndex and
                // leaves the cache and totalLen untouched.
                if (isRecordMode) {
                    short[] aecOutTmp = new short[aecOutLen[0]];
                    System.arraycopy(aecShort, 0, aecOutTmp, 0, aecOutLen[0]);
                    callback.onAecAudioDataReceived(qxhSegIndex, aecOutTmp);
                    return;
                }
                totalLen += aecOutLen[0];
                short[] aecOutTmp = new short[aecOutLen[0]];
                System.arraycopy(aecShort, 0, aecOutTmp, 0, aecOutLen[0]);
                // Example: a 1000-sample cache plus 6400 new samples gives 7400; chunks start at 0
                // and 3200, k ends at 2, and 1000 samples are cached.
                short[] aecTmp = new short[aecOutTmp.length + shortCache.length];
                System.arraycopy(shortCache, 0, aecTmp, 0, shortCache.length);
                System.arraycopy(aecOutTmp, 0, aecTmp, shortCache.length, aecOutTmp.length);
                // 未到结束端点：按3200个采样分段回调，剩余部分缓存
                int k = 0;
                if (endFlag[0] == 0) {
                    // The strict comparison keeps an exact 3200-sample remainder in the cache
                    // instead of sending it.
                    while ((aecTmp.length - k * 3200) > 3200) {
                        qxhSegIndex++;
                        short[] tmp = new short[3200];
                        System.arraycopy(aecTmp, k * 3200, tmp, 0, 3200);
                        // Once totalLen reaches maxAudioTime × 16000 samples, this chunk goes out
                        // with a negated index, and what is left is cached for the next utterance.
                        if (totalLen >= CustomizeSetting.getMaxAudioTime() * sampleRate) {
                            callback.onAecAudioDataReceived(-qxhSegIndex, tmp);
                            totalLen = 0;
                            k++;
                            break;
                        }
                        callback.onAecAudioDataReceived(qxhSegIndex, tmp);
                        k++;
                    }
                    shortCache = new short[aecTmp.length - k * 3200];
                    System.arraycopy(aecTmp, k * 3200, shortCache, 0, aecTmp.length - k * 3200);
                } else {
                    //VAD重置
                    endFlag[0] = 0;
                    // These out-parameters are cleared in Java so the next native call starts a
                    // new utterance.
                    startSt[0] = 0;
                    dt[0] = 0;
                    while ((aecTmp.length - k * 3200) > 3200) {
                        qxhSegIndex++;
                        short[] tmp = new short[3200];
                        System.arraycopy(aecTmp, k * 3200, tmp, 0, 3200);
                        callback.onAecAudioDataReceived(qxhSegIndex, tmp);
                        k++;
                    }
                    // The final chunk gets its own number, one past the last full chunk, and holds
                    // the 1 to 3200 remaining samples.
                    qxhSegIndex++;
                    shortCache = new short[aecTmp.length - k * 3200];
                    System.arraycopy(aecTmp, k * 3200, shortCache, 0, aecTmp.length - k * 3200);
                    callback.onAecAudioDataReceived(-qxhSegIndex, shortCache);
                    // The next utterance starts with an empty cache and its own length and time.
                    shortCache = new short[0];
                    totalLen = 0;
                    timeCounter = 0;
                    InitJni.resetAec();
                }
            }
        }
    }
}
