/*
 * Bridges an app and the voice service control. The constructors build a SkyLafiteServiceControl
 * wired to a private Handler. The public start and stop methods forward straight to that control.
 * Results come back as Handler messages, and each one is unpacked from its Bundle and passed to
 * one SkyVoiceCallback method chosen by the message type. Wakeup starts from a constructor only
 * when requested, and the location is saved once per construction.
 */
package com.obbetia.srtnj.voicestandardsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites.MSG;
import com.obbetia.lafite.connect.SkyLocationInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.SinaStockResult;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.SkyTvStationInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.SkyWeatherViewInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

/**
 * Holds one control and one callback for its whole life, and neither field is reassigned after
 * construction, so every message goes to the callback given to the constructor.
 */
public class SkyStVoiceManager {
    private static final String TAG = SkyStVoiceManager.class.getSimpleName();

    private Context mContext;
    private SkyLafiteServiceControl mSkyLafiteServiceControl;
    private SkyVoiceCallback mCallback;

    /**
     * mHandler is an instance field initializer, so it already exists when this body runs even
     * though it is declared further down; the control therefore receives a live Handler. The same
     * isSupportWakeup flag is handed to the control and also decides whether wakeup starts right
     * here.
     */
    public SkyStVoiceManager(Context context, SkyVoiceCallback callback, boolean isSupportWakeup) {

        mContext = context;
        mSkyLafiteServiceControl = new SkyLafiteServiceControl(mContext, mHandler, isSupportWakeup);
        // The callback is stored after the control is built, so a message handled before this
        // assignment would be dropped by the null checks in the handler.
        mCallback = callback;
        SkyLocationInfo.saveLocation(context);

        if (isSupportWakeup)
            mSkyLafiteServiceControl.startWakeup(context);

    }

    /**
     * Same steps as the three-argument constructor, but it also hands autoStop to the control,
     * which decides what that flag does.
     */
    public SkyStVoiceManager(Context context, SkyVoiceCallback callback, boolean isSupportWakeup, boolean autoStop) {

        mContext = context;
        mSkyLafiteServiceControl = new SkyLafiteServiceControl(mContext, mHandler, isSupportWakeup, autoStop);
        mCallback = callback;
        SkyLocationInfo.saveLocation(context);

        if (isSupportWakeup)
            mSkyLafiteServiceControl.startWakeup(context);

    }


    /**
     * Lets wakeup be started later, or again after stopWakeup, and the context passed here may
     * differ from the one given at construction; with no control the call does nothing.
     */
    public void startWakeup(Context context) {
        Log.d(TAG, "startWakeup");
        if (mSkyLafiteServiceControl != null)
            mSkyLafiteServiceControl.startWakeup(context);
    }

    public void stopWakeup() {
        Log.d(TAG, "stopWakeup");
        if (mSkyLafiteServiceControl != null)
            mSkyLafiteServiceControl.stopWakeup();
    }

    /**
     * The mic source is always MIC_FROM_BLUETOOTH, and defaultSource is passed through unchanged
     * as the second argument, so callers choose only that value. Unlike the wakeup methods there
     * is no null guard, so this relies on a constructor having set the control.
     */
    public void startListening(int defaultSource) {
        mSkyLafiteServiceControl.startRun(IBaseLafites.MicSourceType.MIC_FROM_BLUETOOTH, defaultSource);
        Log.d(TAG, "startListening");
    }

    public void stopListening() {
        mSkyLafiteServiceControl.stopRun();
        Log.d(TAG, "stopListening");
    }

    /**
     * Passes the string through unchanged, so any parsing happens inside the control; the full
     * content is also written to the debug log.
     */
    public void parsePhoneData(String content) {
        mSkyLafiteServiceControl.parsePhoneData(content);
        Log.d(TAG, "parsePhoneData: " + content);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the manager, and every callback below runs on that thread; creating the manager on a
     * thread without a Looper throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Message.getData creates an empty Bundle when none was set, so a message sent
                // without data reaches the getters, which then yield null or the given defaults.
                Bundle data = msg.getData();
                // Most cases follow one pattern: return when there is no callback or no bundle,
                // read values by fixed keys that must match the keys the sender used, then call
                // exactly one callback method. Message types not listed fall through and are
                // ignored.
                switch (msg.what) {
                    case MSG.MSG_ON_RESULT: // recognition result
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        final SkyLafiteInfo resultInfo = data.getParcelable("skyLafiteInfo");
                        // getSerializable returns null for a missing key, and null passes the
                        // cast; a value of another type throws ClassCastException, which the outer
                        // catch absorbs, so the result is silently dropped.
                        final IBaseLafites.VoiceSourceType sourcetype = (IBaseLafites.VoiceSourceType) data.getSerializable("voiceSourceType");

                        if (mCallback != null)
                            mCallback.voiceOnResult(resultInfo, sourcetype);

                        break;
                    case MSG.MSG_PART_RESULT: // partial recognition result
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        // Missing or empty partial text is never forwarded: getString falls back
                        // to an empty string, which TextUtils.isEmpty rejects.
                        final String part_result = data.getString("part_rst", "");
                        if (mCallback != null && part_result != null && !TextUtils.isEmpty(part_result))
                            mCallback.voiceOnPartResult(part_result);
                        break;

                    case MSG.MSG_ON_RESULT_NULL: // empty result
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        // Empty results use their own key, skyLafiteEmptyInfo, rather than the
                        // skyLafiteInfo key used for full results.
                        final SkyLafiteInfo skyLafiteEmptyInfo = data.getParcelable("skyLafiteEmptyInfo");
                        final IBaseLafites.VoiceSourceType emptySourceType = (IBaseLafites.VoiceSourceType) data.getSerializable("voiceSourceType");


                        if (mCallback != null)
                            mCallback.voiceOnEmptyResult(skyLafiteEmptyInfo, emptySourceType);
                        break;
                    case MSG.MSG_ON_ERROR: // error
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        // A missing ERROR key yields 0. The int becomes a decimal string before it
                        // reaches the callback, so -60 arrives as "-60" and a missing code as "0".
                        final int error = data.getInt("ERROR");
                        // The key here is upper-case INPUT while the KD list case reads lower-case
                        // input; Bundle keys are case-sensitive, so these are two distinct
                        // entries.
                        final String input = data.getString("INPUT");

                        IBaseLafites.VoiceSourceType voiceSourceType = (IBaseLafites.VoiceSourceType) data.getSerializable("voiceSourceType");
                        if (mCallback != null)
                            mCallback.voiceOnErrorCode(String.valueOf(error), input, voiceSourceType);

                        break;
                    case MSG.MSG_GET_SCREEN_SHOT: // screen shot
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        final String screen_shot = data.getString("screen_shot", "");
                        if (mCallback != null)
                            mCallback.voiceGetScreenShot(screen_shot);
                        break;
                    case MSG.MSG_VOICE_RATE: // audio rate
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        // Falls back to 0 when the sender put no rate in the bundle.
                        final int rate = data.getInt("rate", 0);
                        if (mCallback != null)
                            mCallback.voiceOnAudioRate(rate);
                        break;
                    // This case reads no bundle data, so it is forwarded whenever a callback
                    // exists.
                    case MSG.MSG_VOICE_STOP: // recording stopped
                        Log.e(TAG, "MSG.MSG_STOP_RUN");
                        if (mCallback != null)
                            mCallback.voiceOnUpdateStopRecord();
                        break;
                    case MSG.MSG_SKY_VOICE_CONTENT: // content update
                        // Exceptions here are caught locally and the switch then breaks normally,
                        // which ends the same way as the outer catch: a stack trace and no
                        // callback.
                        try {
                            //执行回调函数
                            if (mCallback == null) {
                                return;
                            }
                            if (data == null) {
                                return;
                            }
                            final SkyLafiteInfo skyLafiteInfo = data.getParcelable("skyLafiteInfo");
                            if (mCallback != null)
                                mCallback.voiceOnUpdateContent(skyLafiteInfo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG.MSG_SINA_STOCK_RESULT: // stock data
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        final SinaStockResult sinaStockResult = data.getParcelable("sinaStockResult");
                        if (mCallback != null)
                            mCallback.voiceOnSinaStockInfo(sinaStockResult);
                        break;

                    case MSG.MSG_TV_STATION_INFO: // TV station data
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        final SkyTvStationInfo skyTvStationInfo = data.getParcelable("skyTvStationInfo");
                        if (mCallback != null)
                            mCallback.voiceOnTvStationInfo(skyTvStationInfo);
                        break;

                    case MSG.MSG_SKY_WEATHERS_RESULT: // weather data
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        // Weather data is stored under skyDaysWeather, so the sender must use that
                        // exact key.
                        final SkyWeatherViewInfo weatherResult = data.getParcelable("skyDaysWeather");
                        if (mCallback != null)
                            mCallback.voiceOnUpdateWeatherInfo(weatherResult);
                        break;
                    case MSG.MSG_SKY_APP_RESULT: // app data
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        final AppDetail appDetail = data.getParcelable("appDetail");
                        if (mCallback != null)
                            mCallback.voiceOnUpdateAppDetail(appDetail);
                        break;
                    case MSG.MSG_SKY_KANDIAN_SHOWTIME: // KD time
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        // KD time reuses the skyLafiteInfo key of the full-result case, so the
                        // message type alone tells the two apart.
                        final SkyLafiteInfo kandianinfo = data.getParcelable("skyLafiteInfo");
                        if (mCallback != null)
                            mCallback.voiceOnKDTime(kandianinfo);
                        break;
                    case MSG.MSG_SKY_KANDIAN_LIST: // KD list
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }

                        final String kanDianList = data.getString("input", "");
                        if (mCallback != null)
                            mCallback.voiceOnKDList(kanDianList);

                        break;
                    case MSG.MSG_SHOW_CHAT_LIST: // show chat list
                        //执行回调函数
                        if (mCallback == null) {
                            return;
                        }
                        // Like the stop case, this carries no data, so it needs only the callback
                        // check.
                        if (mCallback != null)
                            mCallback.voiceShowChatList();
                        break;
                }

            } catch (Exception e) {
                // Exceptions from a cast or from the app's callback end here and are only printed,
                // so a throwing callback does not stop the Handler from handling later messages.
                e.printStackTrace();
            }
        }
    };


    /**
     * 数据返回接口类
     */
    public interface SkyVoiceCallback {

        /**
         * Every method in this interface is called from mHandler on its Looper thread, once per
         * message, so a slow implementation delays later messages. Here both arguments come
         * straight from the bundle and either may be null when the sender left it out.
         */
        public void voiceOnResult(SkyLafiteInfo skyLafiteInfo, IBaseLafites.VoiceSourceType sourceType);

        /**
         * error is the decimal string of an int code, and "0" when the sender supplied none.
         */
        public void voiceOnErrorCode(String error, String input, IBaseLafites.VoiceSourceType sourceType);

        /**
         * Called only with non-empty text.
         */
        public void voiceOnPartResult(String input);

        public void voiceOnEmptyResult(SkyLafiteInfo skyLafiteEmptyInfo, IBaseLafites.VoiceSourceType sourceType);

        public void voiceGetScreenShot(String screen_shot);

        /**
         * rate is 0 when the message carried none.
         */
        public void voiceOnAudioRate(int rate);

        public void voiceOnUpdateStopRecord();

        public void voiceOnUpdateContent(SkyLafiteInfo skyLafiteInfo);

        public void voiceOnSinaStockInfo(SinaStockResult sinaStockResult);

        public void voiceOnTvStationInfo(SkyTvStationInfo skyTvStationInfo);

        public void voiceOnUpdateWeatherInfo(SkyWeatherViewInfo skyWeatherViewInfo);

        public void voiceOnUpdateAppDetail(AppDetail appDetail);

        public void voiceOnKDTime(SkyLafiteInfo info);

        //接收手机发来的看点列表信息
        public void voiceOnKDList(String inputkey);

        //显示语音详情列表
        public void voiceShowChatList();


    }
}
