/*
 * Runs an online recognizer and an offline pocket decoder side by side on the same audio, and
 * reports a single final outcome to the caller's listener. The constructor builds the online
 * engine first. It then reads a two-entry offline config (model path, then pattern path, both
 * relative to external storage), initializes the decoder, and initializes the offline semantic
 * engine. Any offline setup failure goes through onOfflineAsrError. start() launches the online
 * side at once, and the offline side only after authentication succeeds. The callbacks of both
 * sides share resultShown, offlineFinished, cachedResult and cachedError: the outcome that settles
 * the race is delivered and blocks every later one, while an inconclusive first outcome is cached
 * for the other side to decide.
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
import com.evrovan.speech.listener.OnlineResultListener;
import com.evrovan.speech.listener.SpeechUserListener;
import com.evrovan.speech.main.SemEngineControl;
import com.evrovan.speech.main.SogouAsrSemEngine;
import com.evrovan.speech.offline.sem.OfflineSemJniInterface;
import com.evrovan.speech.online.OnlineAsrEngine;
import com.evrovan.speech.pocketapi.PocketDecoder;
import com.evrovan.speech.utils.LogUtil;
import com.evrovan.speech.utils.OfflineConfigReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HybridAsrSemEngine implements AuthenticationListener, OfflineResultListener, OnlineResultListener, SemEngineControl {

    /**
     * Set to null by release(), which is why every method checks it before use.
     */
    OnlineAsrEngine onlineEngine;
    PocketDecoder offlineEngine;

    /**
     * Only resetState(), called once in the constructor, sets this back to false, so an instance
     * delivers at most one final result or error; every delivering branch sets it to true first.
     */
    boolean resultShown;
    /**
     * Set only by an offline error, including failures during construction and authentication.
     */
    boolean offlineFinished;

    /**
     * Holds whichever side's result arrived first without settling the race, so it can be either
     * an online or an offline result.
     */
    SpeechSemResult cachedResult;//缓存的在线或离线结果
    /**
     * Written by an offline error when nothing is cached, or by a non-null online error when
     * offline has not finished and no result is cached.
     */
    SpeechError cachedError;

    Context context;
    SpeechUserListener userListener;//外部调用方传递的回调监听器

    /**
     * Value 1 makes offline text go through the offline semantic parser; the same value is also
     * passed to the online engine.
     */
    int semanticsMode;

    private void resetState() {
        resultShown = false;
        offlineFinished = false;

        cachedResult = null;
        cachedError = null;
    }

    /**
     * Throws NullPointerException for a null context or listener. names and words go to both the
     * decoder and the offline semantic engine. If the config does not have exactly two entries,
     * offlineEngine stays null and offlineFinished is set to true, so only the online side can
     * produce the outcome.
     */
    public HybridAsrSemEngine(
            Context context,
            SpeechUserListener userListener,
            int semanticsMode,
            int audioType,
            String onlineAsrHost,
            SogouAsrSemEngine engine,
            String host,
            String path,
            int port,
            String appKey,
            String appSecret,
            int timeout,
            String processId,
            boolean onlineOption,
            boolean resetEngine, List<String> names, List<String[]> words) {

        if (context == null) {
            throw new NullPointerException("null Context");
        }
        if (userListener == null) {
            throw new NullPointerException("null IAsrSemProcessListener");
        }
        this.context = context;
        this.userListener = userListener;
        this.semanticsMode = semanticsMode;

        onlineEngine = new OnlineAsrEngine(
                context,
                audioType,
                semanticsMode,
                onlineAsrHost,
                engine,
                host,
                path,
                port,
                appKey,
                appSecret,
                timeout,
                processId,
                onlineOption);
        this.onlineEngine.setListener(this);

        // This must run before the offline setup below, because a setup failure writes
        // offlineFinished and cachedError; clearing them afterwards would lose that failure.
        resetState();
        List<String> offlineAsrConfig = OfflineConfigReader.readOfflineConfig();

        if (offlineAsrConfig.size() != 2) {
            onOfflineAsrError(new SpeechError(-205,
                    "offline config file not fit"));
        } else {
            String pocketmodel = offlineAsrConfig.get(0);
            String offlineAsrPattern = offlineAsrConfig.get(1);

            LogUtil.log("relative path, pocketmodel:" + pocketmodel + ",offlineAsrPattern:" + offlineAsrPattern);

            // A relative entry such as "models/a" becomes the external storage directory, a
            // separator, then "models/a".
            pocketmodel = Environment.getExternalStorageDirectory() + File.separator + pocketmodel;
            offlineAsrPattern = Environment.getExternalStorageDirectory() + File.separator + offlineAsrPattern;

            this.offlineEngine = new PocketDecoder(context, pocketmodel, offlineAsrPattern, names, words);
            this.offlineEngine.setListener(this);

            // On failure the decoder object still exists, but offlineFinished is now true, so
            // start() skips authentication and the decoder is never started.
            int state = initOfflineEngine(context, resetEngine);
            if (state < 0) {
                onOfflineAsrError(new SpeechError(-205, "offline asr init failed"));
            } else {
                //初始化离线Semantic; its failure is reported there
                initOfflineSemEngine(offlineAsrPattern, names, words);
            }
        }
    }

    /**
     * The steps run in order: an optional reset, then initApi() unless the decoder reports it is
     * already initialized, then initDecoder(). The result is 0 only if every step succeeds, and -1
     * otherwise, so a reused initialized decoder only repeats the decoder step.
     */
    private int initOfflineEngine(Context context, boolean resetEngine) {

        int state = -1;
        LogUtil.log("initOfflieAsrEngine");

        if (resetEngine) {
            this.offlineEngine.reset();
        }

        state = this.offlineEngine.isInitialized() || this.offlineEngine.initApi() >= 0 ? 0 : -1;
        if (state < 0) {
            LogUtil.loge("PocketAPI # initAPI() failed");
            return state;
        }

        state = this.offlineEngine.initDecoder();
        if (state < 0) {
            LogUtil.loge("Failed to init Offline Decoder");
            return -1;
        }

        return 0;
    }

    /**
     * Names and words are handed to the native side before it is initialized from patternPath.
     * Returns 0 on success, otherwise the negative native code.
     */
    private int initOfflineSemEngine(String patternPath, List<String> names, List<String[]> words) {
        OfflineSemJniInterface.addNamesToOfflineSem(names, words);
        int ret = OfflineSemJniInterface.initOfflineSemEngine(patternPath);

        // A failure here also goes through the arbitration. During construction nothing is cached
        // yet, so the -206 error is stored in cachedError and offlineFinished becomes true.
        if (ret < 0) {
            onOfflineAsrError(new SpeechError(-206, "offline sem init failed, gram file not found"));
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Authentication is skipped once offline has failed. The online callbacks then see
     * offlineFinished and deliver their outcome directly instead of waiting.
     */
    @Override
    public void start() {
        if (onlineEngine != null) {
            this.onlineEngine.start();
        }

        if (!this.offlineFinished) {
            new AuthenticationManager(this, this.context).authenticate(this.context);
        }

    }

    @Override
    public void pause() {
        if (onlineEngine != null) {
            onlineEngine.pause();
        }
        if (offlineEngine != null) {
            offlineEngine.pause();
        }

    }

    @Override
    public void resume() {
        if (onlineEngine != null) {
            onlineEngine.resume();
        }
        if (offlineEngine != null) {
            offlineEngine.resume();
        }

    }

    /**
     * Nulling both engines turns later control calls and writeAudio into no-ops. The arbitration
     * state is left unchanged.
     */
    @Override
    public void release() {
        if (onlineEngine != null) {
            onlineEngine.release();
            onlineEngine = null;
        }
        if (offlineEngine != null) {
            offlineEngine.release();
            offlineEngine = null;
        }
    }

    /**
     * The same buffer feeds both engines. Note the argument order differs: the engines take
     * (buffer, size).
     */
    @Override
    public void writeAudio(int bufSize, short[] buffer) {
        if (this.onlineEngine != null) {
            this.onlineEngine.writeAudio(buffer, bufSize);
        }
        if (this.offlineEngine != null) {
            offlineEngine.writeAudio(buffer, bufSize);
        }
    }

    /**
     * Semantics stay null unless semanticsMode is 1 and the text is non-empty. The checks run in
     * this order: an offline result with semantics wins outright; otherwise a cached result is
     * delivered in place of this one; otherwise, if an error is cached, this offline result is
     * delivered even without semantics; otherwise it is cached. Example: mode 1, and the text
     * parses to a non-empty semantic string, so it is delivered now and a later online result is
     * ignored.
     */
    @Override
    public void onOfflineAsrResult(String s, float confidenceScore) {
        LogUtil.log(String.format("onOfflineAsrResult # offlineResult:%s, confidence:%f", s, confidenceScore));
        String semanticResult = null;
        if (semanticsMode == 1
                && !TextUtils.isEmpty(s)) {
            //获取离线语义结果
            semanticResult = OfflineSemJniInterface.obtainSemResultFromText(s);
            LogUtil.log("offline semantics:" + semanticResult);
        }

        List<String> list = new ArrayList<String>();
        list.add(s);
        SpeechSemResult offlineFinalResult = new SpeechSemResult(0, 1,
                "", list, semanticResult);

        // The native semantic lookup above has already run by this point, even when the outcome
        // was shown earlier.
        if (this.resultShown) {
            LogUtil.log("onOfflineAsrResult # isWholeRessultOrErrorShowed == true, return");
            return;
        }

        if (!TextUtils.isEmpty(offlineFinalResult.getSemanticResult())) {//有语义结果，返回
            this.resultShown = true;
            if (userListener != null) {
                userListener.onProcessAsrResult(offlineFinalResult);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
            }
        } else if (this.cachedResult != null) {//没判断在线结果，直接返回，无论在线结果有没有语义，返回处变量没有做区分
            this.resultShown = true;
            if (userListener != null) {
                userListener.onProcessAsrResult(this.cachedResult);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
            }
        } else if (this.cachedError != null) {
            this.resultShown = true;
            if (userListener != null) {
                userListener.onProcessAsrResult(offlineFinalResult);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrResult, mSpeechUserListener is null, cannot call onResult");
            }
        } else {//在线尚无任何结果，缓存离线结果
            this.cachedResult = offlineFinalResult;
        }
    }

    /**
     * Offline partials are dropped; only online partials reach the listener.
     */
    @Override
    public void onOfflineAsrPartial(String s, int startSymbol, int endSymbol, float confidence) {//无用
    }

    /**
     * offlineFinished is set before the resultShown check, so every later online callback delivers
     * directly. If an error is already cached, it is the cached error that is reported, not this
     * one.
     */
    @Override
    public void onOfflineAsrError(SpeechError speechError) {
        LogUtil.loge(String.format("%s # onOfflineAsrError errorcode:%s", android.R.attr.tag, String.valueOf(speechError)));
        this.offlineFinished = true;
        if (this.resultShown) {
            LogUtil.log("onOfflineAsrError # isWholeRessultOrErrorShowed == true, return");
            return;
        }

        if (cachedResult != null) {
            this.resultShown = true;
            if (userListener != null) {
                userListener.onProcessAsrResult(this.cachedResult);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrError, mSpeechUserListener is null, cannot call onResult");
            }
        } else if (this.cachedError != null) {
            this.resultShown = true;
            if (userListener != null) {
                this.userListener.onProcessError(this.cachedError);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOfflineAsrError, mSpeechUserListener is null, cannot call Error");
            }
        } else {//缓存离线error
            this.cachedError = speechError;
        }


    }

    /**
     * This online result is delivered if offline has finished, if it carries semantics, or if a
     * result is already cached; in that last case the online result is sent rather than the cached
     * one. Only when none of these hold is it cached for the offline side to settle.
     */
    @Override
    public void onOnlineAsrSemResult(SpeechSemResult finalResultBeforeParsed) {
        LogUtil.loge("final result before parse:" + finalResultBeforeParsed);

        if (this.resultShown) {
            LogUtil.log("onOnlineAsrSemResult # isWholeRessultOrErrorShowed == true, return");
            return;
        }

        if (offlineFinished) {//离线结束了，直接返回
            resultShown = true;
            if (userListener != null) {
                userListener.onProcessAsrResult(finalResultBeforeParsed);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
            }

        } else if (!TextUtils.isEmpty(finalResultBeforeParsed.getSemanticResult())) {
            this.resultShown = true;//有在线语义结果，直接返回
            if (userListener != null) {
                userListener.onProcessAsrResult(finalResultBeforeParsed);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
            }
        } else if (this.cachedResult != null) {//缓存离线结果，等待在线结果返回
        //(如果有语义结果，肯定会走上面分支，所以不用判断是否是离线语义结果)
            resultShown = true;
            if (userListener != null) {
                userListener.onProcessAsrResult(finalResultBeforeParsed);
            } else {
                LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemResult, mSpeechUserListener is null, cannot call onResult");
            }
        } else {
            this.cachedResult = finalResultBeforeParsed;//缓存在线结果
        }
    }

    /**
     * A null error is ignored completely. Once offline has finished, this online error is
     * reported. If a result is cached, that result is reported instead of any error. Otherwise the
     * error is cached and the next offline callback decides.
     */
    @Override
    public void onOnlineAsrSemError(SpeechError errorBeforeParsed) {
        LogUtil.loge(String.format("%s # onOnlineAsrSemError errorcode:%s", android.R.attr.tag, String.valueOf(errorBeforeParsed)));
        if (errorBeforeParsed != null) {
            if (this.resultShown) {
                LogUtil.log("onOnlineAsrSemError # isWholeRessultOrErrorShowed == true, return");
                return;
            }

            if (offlineFinished) {
                this.resultShown = true;
                if (userListener != null) {
                    userListener.onProcessError(errorBeforeParsed);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, mSpeechUserListener is null, cannot call onError");
                }
            } else if (cachedResult != null) {
                this.resultShown = true;
                if (userListener != null) {
                    userListener.onProcessAsrResult(cachedResult);
                } else {
                    LogUtil.loge(" SogouAsrSemEngine # in onOnlineAsrSemError, mSpeechUserListener is null, cannot call onError");
                }
            } else {
                this.cachedError = errorBeforeParsed;
            }

        }

    }

    /**
     * Partials bypass resultShown and the caches, so they keep flowing even after the final
     * outcome.
     */
    @Override
    public void onOnlineAsrPartResult(SpeechSemResult partialRes) {
        if (userListener != null) {
            userListener.onProcessAsrPartResult(partialRes);
        }
    }


    /**
     * Because start() only authenticates while offlineFinished is false, this is always the first
     * offline failure seen after start.
     */
    @Override
    public void onAuthenticationError(int errorCode, String errorMsg) {
        // Offline will not start, so this is its error, and it goes through the arbitration.
        onOfflineAsrError(new SpeechError(errorCode, errorMsg));
    }

    /**
     * The null check covers a release() made while authentication was still pending.
     */
    @Override
    public void onAuthenticated() {
        LogUtil.log("onAuthenticationSucceed");

        if (offlineEngine != null) {
            offlineEngine.start();
        }
    }


}
