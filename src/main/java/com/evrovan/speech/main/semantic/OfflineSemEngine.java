/*
 * Runs only the offline pocket decoder and forwards each of its outcomes straight to the caller's
 * listener, with no arbitration or caching. The constructor reads the same two-entry config as the
 * hybrid engine and resolves both paths under external storage. It then initializes the decoder
 * and the offline semantic engine, and reports any init failure to the listener right away, before
 * start(). A config without exactly two entries is both reported as -205 and thrown as
 * IllegalArgumentException. start() authenticates first, and the decoder starts only in
 * onAuthenticated.
 */
package com.evrovan.speech.main.semantic;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evrovan.speech.auth.AuthenticationListener;
import com.evrovan.speech.auth.AuthenticationManager;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OfflineResultListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SemEngineControl;
import com.evrovan.speech.offline.sem.OfflineSemJniInterface;
import com.evrovan.speech.pocketapi.PocketDecoder;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.OfflineConfigReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineSemEngine implements AuthenticationListener, OfflineResultListener, SemEngineControl {

    Context context;
    SpeechUserListener userListener;

    PocketDecoder offlineDecoder;

    /**
     * Value 1 runs each recognized text through the offline semantic parser.
     */
    int needSemantics;

    public OfflineSemEngine(
            Context context,
            boolean resetEngine,
            List<String> names,
            List<String[]> words,
            SpeechUserListener speechUserListener,
            int needSemantics) {

        if (context == null)
            throw new NullPointerException("null Context");
        if (speechUserListener == null) {
            throw new NullPointerException("null IAsrSemProcessListener");
        }
        this.context = context;
        this.userListener = speechUserListener;
        this.needSemantics = needSemantics;

        List<String> offlineAsrConfig = OfflineConfigReader.readOfflineConfig();

        if (offlineAsrConfig.size() != 2) {
                // The listener gets the -205 error first, and then the constructor throws, so the
                // caller sees both.
                onOfflineAsrError(new SpeechError(-205,
                        "offline config file not found"));
            throw new IllegalArgumentException("offline config file not found!");
        }

        String pocketmodel = offlineAsrConfig.get(0);
        String offlineAsrPattern = offlineAsrConfig.get(1);

        LogUtil.log("relative path, pocketmodel:" + pocketmodel + ",offlineAsrPattern:" + offlineAsrPattern);

        pocketmodel = Environment.getExternalStorageDirectory() + File.separator + pocketmodel;
        offlineAsrPattern = Environment.getExternalStorageDirectory() + File.separator + offlineAsrPattern;

        offlineDecoder = new PocketDecoder(context, pocketmodel, offlineAsrPattern, names, words);
        offlineDecoder.setListener(this);

        int state = initOfflineEngine(context, resetEngine);
        if (state < 0) {
            onOfflineAsrError(new SpeechError(-205, "offline asr init failed"));
        } else {
            //初始化离线Semantic; its failure is reported there
            initOfflineSemEngine(offlineAsrPattern, names, words);
        }
    }

    /**
     * The steps run in order: an optional reset, then initApi() unless already initialized, then
     * initDecoder(). The result is 0 or -1.
     */
    private int initOfflineEngine(Context context, boolean resetEngine) {

        int state;
        LogUtil.log("initOfflieAsrEngine");

        if (resetEngine) {
            offlineDecoder.reset();
        }

        state = offlineDecoder.isInitialized() || offlineDecoder.initApi() >= 0 ? 0 : -1;
        if (state < 0) {
            LogUtil.loge("PocketAPI # initAPI() failed");
            return state;
        }

        state = offlineDecoder.initDecoder();
        if (state < 0) {
            LogUtil.loge("Failed to init Offline Decoder");
            return -1;
        }

        return 0;
    }

    private int initOfflineSemEngine(String patternPath, List<String> names, List<String[]> words) {
        OfflineSemJniInterface.addNamesToOfflineSem(names, words);
        int ret = OfflineSemJniInterface.initOfflineSemEngine(patternPath);
        // The -206 failure reaches the listener directly; the caller still gets a constructed
        // engine.
        if (ret < 0) {
            onOfflineAsrError(new SpeechError(-206, "offline sem init failed, gram file not found"));
        } else {
            ret = 0;
        }

        return ret;
    }

    @Override
    public void start() {
        // Authentication runs even if init failed earlier; there is no flag that stops it.
        new AuthenticationManager(this, this.context).authenticate(this.context);
    }

    @Override
    public void pause() {
        if (offlineDecoder != null) {
            offlineDecoder.pause();
        }

    }

    @Override
    public void resume() {
        if (offlineDecoder != null) {
            offlineDecoder.resume();
        }

    }

    @Override
    public void release() {
        if (offlineDecoder != null) {
            offlineDecoder.release();
            offlineDecoder = null;
        }
    }

    @Override
    public void writeAudio(int buffersize, short[] buffer) {
        if (offlineDecoder != null) {
            offlineDecoder.writeAudio(buffer, buffersize);
        }

    }

    /**
     * The decoder is never started in this case, so this error is the last callback the listener
     * receives.
     */
    @Override
    public void onAuthenticationError(int errorCode, String errorMsg) {
        if (userListener != null) {
            userListener.onProcessError(new SpeechError(errorCode, errorMsg));
        }
    }

    @Override
    public void onAuthenticated() {
        LogUtil.log("onAuthenticationSucceed");

        if (offlineDecoder != null) {
            offlineDecoder.start();
        }
    }

    @Override
    public void onOfflineAsrResult(String s, float confidenceScore) {
        LogUtil.log("onOfflineAsrResult, res:" + s + ",mNeedSemantics:" + needSemantics);
        // Unlike the hybrid engine, semantics default to an empty string rather than null when not
        // requested or when the text is empty.
        String semanticResult = "";
        if (needSemantics == 1
                && !TextUtils.isEmpty(s)) {
            //获取离线语义结果
            semanticResult = OfflineSemJniInterface.obtainSemResultFromText(s);
            LogUtil.log("offline semantics:" + semanticResult);
        }

        List<String> list = new ArrayList<String>();
        list.add(s);
        SpeechSemResult asrFinalResult = new SpeechSemResult(2, 1,
                "", list, semanticResult);
        // Every result is delivered; nothing prevents several finals from reaching the listener.
        if (userListener != null) {
            userListener.onProcessAsrResult(asrFinalResult);
        }
    }

    @Override
    public void onOfflineAsrPartial(String s, int startSymbol, int endSymbol, float confidence) {
        // Partials are turned into finals: each one is parsed and sent through onProcessAsrResult,
        // keeping the confidence but dropping the start and end symbols.
        onOfflineAsrResult(s, confidence);
    }

    @Override
    public void onOfflineAsrError(SpeechError speechError) {
        if (userListener != null) {
            userListener.onProcessError(speechError);
        }
    }
}
