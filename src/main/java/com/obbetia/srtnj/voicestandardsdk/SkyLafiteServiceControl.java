/*
 * Runs speech recognition and wake-word listening on the microphone and reports every outcome as a
 * Message to the Handler given at construction. startRun stops wake listening, opens an
 * AudioRecordSource and starts the engine. The engine then calls back onProcessAsrResult,
 * onProcessVolume and onProcessAudioEnd, and deliver turns a final result into a message before
 * lookup posts any HTTP request to a worker thread. In wake mode a separate AudioRecorder feeds
 * WakeUp; a hit stops it and, on the worker after a short wait, begins a run that ends on silence,
 * and onProcessAudioEnd resumes wake listening while wakeupOn is set. wakeupOn, mWakeupRecorder
 * and the lazily built engines are guarded by this object's monitor.
 */
package com.obbetia.srtnj.voicestandardsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evrovan.speech.auth.AuthenticationManager;
import com.evrovan.speech.entity.SemResult;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.AudioListener;
import com.evrovan.speech.listener.SemUserListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.recorder.AudioRecorder;
import com.evrovan.speech.sem.SemManager;
import com.evrovan.speech.source.AudioSource;
import com.evrovan.speech.source.impl.AudioRecordSource;
import com.evrovan.speech.wakeup.WakeUp;
import com.loopj.android.http.AsyncHttpClient;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.httphandler.AppDetailHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.KanDianListHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.KanDianShowTimeHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.ScenesInfoHandler;
import com.obbetia.srtnj.voicestandardsdk.httphandler.SinaStockResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianUtils;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteParse;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyLafiteUrls;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Voice glue under SkyStVoiceManager. Records with the speech SDK, turns its outcome into
 * SkyLafiteInfo and posts messages to the manager's Handler (6 result, 7 partial, 8 empty, 9 error,
 * 15 volume, 16 recording stopped, 33 kandian phrase). A result whose intention needs data (stock,
 * app, kandian, scenes) is then looked up over HTTP on a worker thread.
 * Engines are made on first use, since this object is built on the main thread.
 */
public class SkyLafiteServiceControl implements IBaseLafites, SpeechUserListener, SemUserListener {

    private static final String TAG = "SkyLafiteServiceControl";
    /** The wake-word recorder and the command recorder take turns on the microphone. */
    private static final long MIC_HANDOVER_MS = 100;

    private final Context mContext;
    private final Handler mHandler;
    /**
     * When true, every run ends by itself after silence, not only the runs begun by the wake word.
     */
    private final boolean autoStop;

    /**
     * Built by engine() on the first run and reused; until then stopRun does nothing.
     */
    private SogouAsrSemEngine mAsrEngine;
    /**
     * Built on the first parsePhoneData call and reused for later typed queries.
     */
    private SemManager mSemManager;
    /**
     * One background thread, made by worker(), that runs HTTP lookups and microphone handovers in
     * the order they were posted.
     */
    private Handler mWorker;
    /**
     * Created by the first lookup on the worker thread and reused there.
     */
    private AsyncHttpClient mHttpClient;

    /**
     * Whether wake mode is on; read and written under this object's lock, and checked by
     * onProcessAudioEnd to decide whether wake listening resumes.
     */
    private boolean wakeupOn;
    /**
     * The live wake-word recorder or null; onWakeup compares against it to drop hits from a
     * recorder already stopped or replaced.
     */
    private AudioRecorder mWakeupRecorder;

    /** Ends an utterance by itself after silence (autoStop, or after the wake word). */
    private volatile boolean autoEnd;
    /**
     * spoke turns true at the first volume reading at or above dbPower; runStart and lastLoud are
     * wall-clock milliseconds that onProcessVolume uses to time silence before and after speech.
     */
    private boolean spoke;
    private long runStart, lastLoud;

    /**
     * Same as the four-argument form with autoStop false.
     */
    public SkyLafiteServiceControl(Context context, Handler h, boolean isSupportWakeup) {
        this(context, h, isSupportWakeup, false);
    }

    /**
     * isSupportWakeup is not kept; wake mode is turned on only through startWakeup.
     */
    public SkyLafiteServiceControl(Context context, Handler h, boolean isSupportWakeup, boolean autoStop) {
        mContext = context;
        mHandler = h;
        this.autoStop = autoStop;
    }

    /**
     * Starts one recognition run. Wake listening is stopped first so the two recorders never hold
     * the microphone together; defaultSource is not read, and an array source posts
     * AUDIOTASK_ERROR_IS_NULL without starting the engine.
     */
    public void startRun(MicSourceType micSourceType, int defaultSource) {
        Log.d(TAG, "startRun: " + micSourceType);
        stopWakeupListening();
        // The phone has no microphone array.
        AudioSource source = micSourceType == MicSourceType.MIC_FROM_ARRAY ? null : new AudioRecordSource.Builder().build();
        if (source == null) {
            postError(ResultErrorType.AUDIOTASK_ERROR_IS_NULL.value(), null);
            return;
        }
        // Resets the silence timers; if maxBeginWaitTime were 5, a run with no loud reading stops
        // at the first volume callback more than 5000 ms after runStart.
        spoke = false;
        runStart = lastLoud = System.currentTimeMillis();
        // Wake-word runs always end on silence; other runs only when autoStop was given.
        autoEnd = autoStop || micSourceType == MicSourceType.MIC_FROM_WAKEUP;
        // Results of this run come back through the onProcess callbacks below.
        engine().startListening(source);
    }

    /**
     * Clears autoEnd first so a later volume callback does not call stopRun again; the end of
     * audio is then reported through onProcessAudioEnd.
     */
    public void stopRun() {
        Log.d(TAG, "stopRun");
        autoEnd = false;
        if (mAsrEngine != null) {
            mAsrEngine.stopListening();
        }
    }

    /**
     * Runs semantic parsing on typed text; the answer comes back through onSemResult or
     * onSemError.
     */
    public void parsePhoneData(String text) {
        synchronized (this) {
            if (mSemManager == null) {
                mSemManager = new SemManager.Builder(mContext, this).build();
            }
        }
        mSemManager.queryOnlineSemRes(text);
    }

    /**
     * Loads the wake-word model from the app's files directory; a negative return posts
     * SOGOU_ERROR_WAKE_UP_INIT_FAILED and leaves wake mode off.
     */
    public void startWakeup(Context context) {
        Log.d(TAG, "startWakeup");
        if (WakeUp.wakeup_init(context.getFilesDir().getPath()) < 0) {
            postError(ResultErrorType.SOGOU_ERROR_WAKE_UP_INIT_FAILED.value(), null);
            return;
        }
        synchronized (this) {
            wakeupOn = true;
        }
        startWakeupListening();
    }

    /**
     * Returns early when wake mode is already off, so repeated calls release the native wake-word
     * state only once.
     */
    public void stopWakeup() {
        Log.d(TAG, "stopWakeup");
        synchronized (this) {
            if (!wakeupOn) {
                return;
            }
            wakeupOn = false;
        }
        // The recorder is stopped before wakeup_release so its listener no longer feeds
        // wakeup_recog2 once the state is released.
        stopWakeupListening();
        WakeUp.wakeup_release();
    }

    /**
     * Maps speech SDK codes to ResultErrorType values: the microphone errors become the audio task
     * codes that the phone answers with its refused-microphone prompt.
     */
    static int errorOf(int code) {
        // Example: -117 maps to AUDIOTASK_ERROR_INITIALIZE_FAILED, while an unlisted code such as
        // -200 falls to the default and is passed on unchanged.
        switch (code) {
            case -115:
            case -116:
            case -117:
                return ResultErrorType.AUDIOTASK_ERROR_INITIALIZE_FAILED.value();
            case -118:
                return ResultErrorType.AUDIOTASK_ERROR_START_FAILED.value();
            case -119:
                return ResultErrorType.AUDIOTASK_ERROR_READ_FAILED.value();
            case -123:
                return ResultErrorType.SOGOU_ERROR_RECOGNIZER_BUSY.value();
            case -1:
                return ResultErrorType.SOGOU_ERROR_PARSE_SERVER_RESPONSE.value();
            case AuthenticationManager.ERROR_NO_CREDENTIALS:
            case AuthenticationManager.ERROR_REFUSED:
                return ResultErrorType.SOGOU_ERROR_CLIENT.value();
            default:
                return code;
        }
    }

    /**
     * Builds the one engine under the lock on first use, so concurrent callers share a single
     * instance.
     */
    private synchronized SogouAsrSemEngine engine() {
        if (mAsrEngine == null) {
            mAsrEngine = new SogouAsrSemEngine(mContext, ASR_MODE, NEED_SEMANTICS_RESULT, this);
        }
        return mAsrEngine;
    }

    /**
     * Starts one named thread on first use; everything posted to it runs in order on that thread.
     */
    private synchronized Handler worker() {
        if (mWorker == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            mWorker = new Handler(thread.getLooper());
        }
        return mWorker;
    }

    /**
     * The message is queued on the manager's Handler and handled on that Handler's thread.
     */
    private void send(int what, Bundle data) {
        Message m = mHandler.obtainMessage(what);
        m.setData(data);
        m.sendToTarget();
    }

    /**
     * Every error is tagged VOICE_FROM_PHONE; input holds the heard words when known, otherwise
     * null.
     */
    private void postError(int code, String input) {
        Bundle b = new Bundle();
        b.putInt("ERROR", code);
        b.putString("INPUT", input);
        b.putSerializable("voiceSourceType", VoiceSourceType.VOICE_FROM_PHONE);
        send(MSG.MSG_ON_ERROR, b);
    }

    /**
     * Joins the SDK's word list with spaces, e.g. [play, music] gives "play music"; a null list
     * gives an empty string.
     */
    private static String words(SpeechSemResult result) {
        return result.getContent() == null ? "" : TextUtils.join(" ", result.getContent());
    }

    /**
     * A final result: 9 when it cannot be parsed, 8 without words, 33 for a kandian phrase (the
     * manager passes it on as the result), otherwise 6; then the lookup of its intention.
     */
    private void deliver(SpeechSemResult result) {
        // A result that cannot be parsed becomes SKY_ERROR_LAFITE_INFO_NULL with the raw words as
        // input.
        SkyLafiteInfo info = SkyLafiteParse.parseLafiteInfo(result);
        if (info == null) {
            postError(ResultErrorType.SKY_ERROR_LAFITE_INFO_NULL.value(), words(result));
            return;
        }
        // The result has words when at least one entry is non-blank; e.g. ["", "  "] counts as
        // empty and goes out as message 8 with no lookup.
        boolean hasWords = false;
        for (String w : info.getContent()) {
            hasWords |= w != null && !w.trim().isEmpty();
        }
        Bundle b = new Bundle();
        if (!hasWords) {
            b.putParcelable("skyLafiteEmptyInfo", info);
            b.putSerializable("voiceSourceType", VoiceSourceType.VOICE_FROM_PHONE);
            send(MSG.MSG_ON_RESULT_NULL, b);
            return;
        }
        b.putParcelable("skyLafiteInfo", info);
        // A non-null answer from isKanDianType marks a kandian phrase; that message carries no
        // voiceSourceType.
        if (KanDianUtils.isKanDianType(mContext, info) != null) {
            send(MSG.MSG_SKY_VOICE_CONTENT, b);
        } else {
            b.putSerializable("voiceSourceType", VoiceSourceType.VOICE_FROM_PHONE);
            send(MSG.MSG_ON_RESULT, b);
        }
        // Only results with words reach the lookup, and it is started after the message is queued.
        lookup(info);
    }

    /**
     * Looks up the data of final_result[0] by its intention. The keys are read from its detail:
     * stockname/stockcode, name (app), id (kandian), appId (scenes).
     */
    private void lookup(final SkyLafiteInfo info) {
        // Only the first final result is looked up; an empty list or a missing intention means no
        // request.
        List<SkyLafiteRstInfo> results = info.getFinal_result();
        if (results == null || results.isEmpty() || results.get(0).getIntention() == null) {
            return;
        }
        final Intention intention;
        try {
            // Upper-casing matches the Intention constants, e.g. "sinastock" becomes SINASTOCK; a
            // name with no constant is logged and skipped.
            intention = Intention.valueOf(results.get(0).getIntention().toUpperCase());
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "no lookup for intention " + results.get(0).getIntention());
            return;
        }
        Object d = results.get(0).getDetail();
        // A detail that is not a Map, such as null, becomes an empty object, so each str() below
        // then yields "".
        final JSONObject detail = d instanceof Map ? new JSONObject((Map<String, Object>) d) : new JSONObject();
        // Falls back to the joined content words when the info has no input text.
        final String input = info.getInput() != null ? info.getInput() : TextUtils.join(" ", info.getContent());
        // The request is issued on the worker thread; each response handler is handed mHandler,
        // the info or the context to report with.
        worker().post(new Runnable() {
            @Override
            public void run() {
                // Only touched on the worker thread, so this lazy creation needs no lock.
                if (mHttpClient == null) {
                    mHttpClient = new AsyncHttpClient();
                }
                // STOCK and SINASTOCK share one request, CUSTOM's handler gets only the context,
                // and any other intention makes no request.
                switch (intention) {
                    case STOCK:
                    case SINASTOCK:
                        mHttpClient.get(SkyLafiteUrls.getSinaStockUrl(str(detail, "stockcode"), str(detail, "stockname")),
                                new SinaStockResponseHandler(mHandler, input));
                        break;
                    case APP:
                        mHttpClient.get(SkyLafiteUrls.getAppPkgUrl(str(detail, "name")), new AppDetailHandler(mHandler, info));
                        break;
                    case KANDIAN:
                        mHttpClient.get(SkyLafiteUrls.GET_KANDIAN_INFOS_URL + str(detail, "id"),
                                new KanDianListHandler(mHandler, input));
                        break;
                    case KANDIAN_SHOWTIME:
                        mHttpClient.get(SkyLafiteUrls.GET_KANDIAN_CONTENT_URL + str(detail, "id"),
                                new KanDianShowTimeHandler(mHandler, info));
                        break;
                    case CUSTOM:
                        mHttpClient.get(SkyLafiteUrls.getAppScene(mContext, str(detail, "appId")), new ScenesInfoHandler(mContext));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A missing key yields "" instead of null, so URLs are still built, with an empty value.
     */
    private static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    /**
     * Does nothing when wake mode is off or a recorder already runs; if start() fails the field is
     * cleared so a later call can try again.
     */
    private synchronized void startWakeupListening() {
        if (!wakeupOn || mWakeupRecorder != null) {
            return;
        }
        final AudioRecorder recorder = new AudioRecorder(new AudioRecordSource.Builder().build());
        recorder.addListener(new AudioListener() {
            // Output slot for wakeup_recog2, reused for every buffer.
            private final int[] result = new int[1];

            @Override
            public void onAudioDataReceived(int seqNumber, short[] samples) {
                // A non-null return from wakeup_recog2 on a non-empty buffer is taken as the wake
                // word.
                if (samples.length > 0 && WakeUp.wakeup_recog2(samples, samples.length, result) != null) {
                    onWakeup(recorder);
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
            public void onAudioEnd() {
            }

            @Override
            public void onAudioError(int code, String message) {
                // Recorder errors go through the same errorOf mapping as engine errors.
                postError(errorOf(code), null);
            }
        });
        // Assigned before start() so a hit during start already matches mWakeupRecorder in
        // onWakeup.
        mWakeupRecorder = recorder;
        if (!recorder.start()) {
            mWakeupRecorder = null;
        }
    }

    /**
     * Stops and clears under the lock, so a hit that the old recorder reports later is ignored by
     * onWakeup.
     */
    private synchronized void stopWakeupListening() {
        if (mWakeupRecorder != null) {
            mWakeupRecorder.stop();
            mWakeupRecorder = null;
        }
    }

    private void onWakeup(AudioRecorder recorder) {
        synchronized (this) {
            // A hit from a recorder that is no longer current is dropped, so each recorder starts
            // at most one run.
            if (mWakeupRecorder != recorder) {
                return;
            }
        }
        Log.d(TAG, "wake word heard");
        // Stopping here frees the microphone; the run itself starts later on the worker, after
        // handOverMicrophone.
        stopWakeupListening();
        worker().post(new Runnable() {
            @Override
            public void run() {
                handOverMicrophone();
                // The 0 is the defaultSource argument, which startRun does not read.
                startRun(MicSourceType.MIC_FROM_WAKEUP, 0);
            }
        });
    }

    /**
     * A recorder tells its listeners of the end before it releases the microphone.
     */
    private static void handOverMicrophone() {
        try {
            // Waits 100 ms before the next recorder opens the microphone; an interrupt ends the
            // wait early and restores the interrupt flag.
            Thread.sleep(MIC_HANDOVER_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onProcessAsrResult(SpeechSemResult result) {
        deliver(result);
    }

    @Override
    public void onProcessAsrPartResult(SpeechSemResult partResult) {
        // Partial words go out as message 7 under part_rst, with no source type.
        Bundle b = new Bundle();
        b.putString("part_rst", words(partResult));
        send(MSG.MSG_PART_RESULT, b);
    }

    @Override
    public void onProcessError(SpeechError error) {
        postError(errorOf(error.getCode()), null);
    }

    @Override
    public void onProcessVolume(int db) {
        Bundle b = new Bundle();
        // Every reading is sent as message 15 under rate, whether or not auto end is on.
        b.putInt("rate", db);
        send(MSG.MSG_VOICE_RATE, b);
        if (autoEnd) {
            long now = System.currentTimeMillis();
            // If dbPower were 40 and maxEndWaitTime 2, a reading of 45 marks speech, and a later
            // quiet reading stops the run once more than 2000 ms have passed since the last loud
            // one; before any speech, maxBeginWaitTime counts from runStart. The check only runs
            // when a volume callback arrives.
            if (db >= dbPower) {
                spoke = true;
                lastLoud = now;
            } else if (spoke ? now - lastLoud > maxEndWaitTime * 1000 : now - runStart > maxBeginWaitTime * 1000) {
                stopRun();
            }
        }
    }

    @Override
    public void onProcessAudioEnd() {
        // Message 16 goes out before any wake restart is scheduled.
        mHandler.obtainMessage(MSG.MSG_VOICE_STOP).sendToTarget();
        boolean restart;
        synchronized (this) {
            restart = wakeupOn;
        }
        // Wake listening resumes only if wake mode is still on, and only after the worker has
        // waited for the engine to free the microphone.
        if (restart) {
            worker().post(new Runnable() {
                @Override
                public void run() {
                    handOverMicrophone();
                    startWakeupListening();
                }
            });
        }
    }

    @Override
    public void onSemResult(SemResult result) {
        List<String> content = new ArrayList<>();
        // The typed text becomes the single content entry, so deliver treats it like a spoken
        // result.
        content.add(result.getInput());
        deliver(new SpeechSemResult(2, 1, "", content, result.getBody()));
    }

    @Override
    public void onSemError(SpeechError error) {
        postError(errorOf(error.getCode()), null);
    }
}
