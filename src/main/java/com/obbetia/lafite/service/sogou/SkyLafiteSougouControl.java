/*
 * Bridges SkyStVoiceManager recognition callbacks to a host component. Each callback that matters
 * packs its data into a Bundle and posts a numbered message to mHandler. handleMessage then builds
 * an envelope with SkyLafiteMobileParse, serializes it to JSON and passes it to sendRecognition.
 * startRun and stopRun post through the same handler. As a result, start, stop, results, errors
 * and volume updates are all handled in posting order on the handler's thread. Callbacks for
 * stock, TV station, weather, app detail, chat list, stop-record, KD time, KD list and screenshot
 * are only logged.
 */
package com.obbetia.lafite.service.sogou;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.srtnj.voicestandardsdk.SkyStVoiceManager;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInput;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianUtils;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.SinaStockResult;
import com.obbetia.srtnj.voicestandardsdk.intention.tvstation.SkyTvStationInfo;
import com.obbetia.srtnj.voicestandardsdk.intention.weather.SkyWeatherViewInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;

public class SkyLafiteSougouControl implements IBaseMobileLafites, SkyStVoiceManager.SkyVoiceCallback {

    private static final String TAG = SkyLafiteSougouControl.class.getSimpleName();

    private SkyStVoiceManager mSkyStVoiceManager;
    private SkyLafiteSougouControlCallback mCallback;
    private Context mContext;
    /**
     * The Context must implement SkyLafiteSougouControlCallback, or the cast throws
     * ClassCastException. The application context is kept for KanDianUtils, while the voice
     * manager gets the original context and this object as its listener. mHandler is a field
     * initializer, so it is created before this body runs. Its no-argument Handler binds to the
     * constructing thread's Looper, so construction must happen on a thread that has one.
     */
    public SkyLafiteSougouControl(Context context){
        mContext = context.getApplicationContext();
        mCallback = (SkyLafiteSougouControlCallback)context;
        mSkyStVoiceManager =  new SkyStVoiceManager(context, this, false);
    }
    /**
     * The message codes 4097 to 4102 are shared between this switch and the posting methods below.
     * Changing a code on one side without the other drops the event silently.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Log.d(TAG, "msg = "+msg.what);
            switch(msg.what){
                // start listening
                case 4097:
                    if (mCallback!=null){
                        // Listening starts before the start envelope is sent. The host therefore
                        // hears "start" only after startListening has returned.
                        mSkyStVoiceManager.startListening(0);
                        SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobileStart();
                        mCallback.sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
                    }
                    break;
                // stop listening
                case 4098:
                    if (mCallback!=null){
                        mSkyStVoiceManager.stopListening();
                        SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobileFinished();
                        mCallback.sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
                    }
                    break;
                // recognition result
                case 4099:
                    // The key "skyLafiteInfo" must match the one used by voiceOnResult,
                    // voiceOnEmptyResult and voiceOnUpdateContent.
                    if (b!=null && mCallback!=null){
                        SkyLafiteInfo skyLafiteInfo = b.getParcelable("skyLafiteInfo");
                        Log.d(TAG, "SkyLafiteInfo: "+JSON.toJSONString(skyLafiteInfo));
                        SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobileInfo(skyLafiteInfo);
                        Log.i(TAG, "SkyLafiteMobileInfo: "+JSON.toJSONString(skyLafiteMobileInfo));
                        mCallback.sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
                    }
                    break;
                // error code
                case 4100:
                    if (b!=null && mCallback!=null){
                        // Bundle.getInt returns 0 when the "error" key is missing.
                        int errcode = b.getInt("error");
                        SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobileError(errcode);
                        mCallback.sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));

                        // The error envelope is sent first. The code then triggers
                        // checkAudioRecordRefused only when it lies in the inclusive range from
                        // READ_FAILED's value up to INITIALIZE_FAILED's value. Codes outside that
                        // range produce only the error envelope.
                        if (errcode<=IBaseLafites.ResultErrorType.AUDIOTASK_ERROR_INITIALIZE_FAILED.value() && errcode>=IBaseLafites.ResultErrorType.AUDIOTASK_ERROR_READ_FAILED.value()){
                            mCallback.checkAudioRecordRefused();
                        }
                    }
                    break;
                // audio volume
                case 4101:
                    if (b!=null && mCallback!=null){
                        // This value arrives as the rate argument of voiceOnAudioRate and is sent
                        // as an AUDIO_RATE envelope.
                        int volume = b.getInt("audioRecordDb");
                        Log.d(TAG, "get volume db = "+volume);
                        SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobileDb(volume);
                        Log.i(TAG, "SkyLafiteMobileInfo volume: "+JSON.toJSONString(skyLafiteMobileInfo));
                        mCallback.sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
                    }
                    break;
                // partial result
                case 4102:
                    if (b!=null && mCallback!=null){
                        String partString = b.getString("partResult");
                        SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobilePartResult(partString);
                        mCallback.sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
                    }
                    break;
            }
        }
    };
    /**
     * startRun posts a message instead of calling startListening directly. The start is thus
     * queued behind any messages already posted and runs on the handler's thread. stopRun works
     * the same way.
     */
    public void startRun(){
        Log.d(TAG, "startRun");
        mHandler.sendEmptyMessage(4097);
    }
    public void stopRun(){
        Log.d(TAG, "stopRun");
        mHandler.sendEmptyMessage(4098);
    }
    @Override
    public void voiceOnResult(SkyLafiteInfo skyLafiteInfo, IBaseLafites.VoiceSourceType voiceSourceType) {
        Log.d(TAG, "voiceOnResult: "+ skyLafiteInfo);
        Message m = mHandler.obtainMessage(4099);
        Bundle b = new Bundle();
        b.putParcelable("skyLafiteInfo", skyLafiteInfo);
        m.setData(b);
        mHandler.sendMessage(m);
    }

    @Override
    public void voiceOnEmptyResult(SkyLafiteInfo skyLafiteInfo, IBaseLafites.VoiceSourceType voiceSourceType) {
        Log.d(TAG, "voiceOnEmptyResult");
        // Empty results take the same 4099 path as normal results. The host receives an ordinary
        // result envelope and cannot tell the two apart from its type.
        Message m = mHandler.obtainMessage(4099);
        Bundle b = new Bundle();
        b.putParcelable("skyLafiteInfo", skyLafiteInfo);
        m.setData(b);
        mHandler.sendMessage(m);
    }

    @Override
    public void voiceOnErrorCode(String errorCode, String errorMessage, IBaseLafites.VoiceSourceType voiceSourceType) {
        Log.d(TAG, "voiceOnErrorCode: errcode = "+errorCode);
        Message m = mHandler.obtainMessage(4100);
        Bundle b = new Bundle();
        // errorCode must be decimal integer text. Otherwise Integer.valueOf throws on the caller's
        // thread and no message is posted.
        b.putInt("error", Integer.valueOf(errorCode));
        m.setData(b);
        mHandler.sendMessage(m);
    }

    @Override
    public void voiceOnSinaStockInfo(SinaStockResult sinaStockResult) {
        Log.d(TAG, "voiceOnSinaStockInfo");
    }

    @Override
    public void voiceOnTvStationInfo(SkyTvStationInfo skyTvStationInfo) {
        Log.d(TAG, "voiceOnTvStationInfo");
    }

    @Override
    public void voiceOnUpdateWeatherInfo(SkyWeatherViewInfo skyWeatherViewInfo) {
        Log.d(TAG, "voiceOnUpdateWeatherInfo");
    }

    @Override
    public void voiceOnUpdateAppDetail(AppDetail appDetail) {
        Log.d(TAG, "voiceOnUpdateAppDetail");
    }

    @Override
    public void voiceShowChatList() {
        Log.d(TAG, "voiceShowChatList");
    }

    /**
     * The recognizer's own stop notice is only logged. A STOP_RECORD envelope reaches the host
     * only through stopRun.
     */
    @Override
    public void voiceOnUpdateStopRecord() {
        Log.d(TAG, "voiceOnUpdateStopRecord");
    }

    @Override
    public void voiceOnPartResult(String partResult) {
        Log.d(TAG, "voiceOnPartResult: "+partResult);
        Message m = mHandler.obtainMessage(4102);
        Bundle b = new Bundle();
        b.putString("partResult", partResult);
        m.setData(b);
        mHandler.sendMessage(m);
    }

    @Override
    public void voiceOnUpdateContent(SkyLafiteInfo skyLafiteInfo) {
        Log.d(TAG, "voiceOnUpdateContent");
        // A content update is forwarded as a full result only when KanDianUtils returns non-null
        // input; otherwise it is dropped. The returned input is used for that check alone.
        KanDianInput kanDianInput = KanDianUtils.isKanDianType(mContext, skyLafiteInfo);
        if (kanDianInput!=null){
            Message m = mHandler.obtainMessage(4099);
            Bundle b = new Bundle();
            b.putParcelable("skyLafiteInfo", skyLafiteInfo);
            m.setData(b);
            mHandler.sendMessage(m);
        }
    }

    @Override
    public void voiceOnKDTime(SkyLafiteInfo skyLafiteInfo) {
        Log.d(TAG, "voiceOnKDTime");
    }

    @Override
    public void voiceOnKDList(String kdList) {
        Log.d(TAG, "voiceOnKDList");
    }

    /**
     * The screenshot string is ignored here. parseLafiteMobileScreenShotStart is not called from
     * this class.
     */
    @Override
    public void voiceGetScreenShot(String screenShot) {
        Log.d(TAG, "voiceGetScreenShort");

    }

    @Override
    public void voiceOnAudioRate(int rate) {
        Log.d(TAG, "voiceOnAudioRate: "+rate);
        // The rate is stored under "audioRecordDb" for the 4101 case.
        Message m = mHandler.obtainMessage(4101);
        Bundle b = new Bundle();
        b.putInt("audioRecordDb", rate);
        m.setData(b);
        mHandler.sendMessage(m);
    }


    /**
     * The Context given to the constructor implements this interface. sendRecognition receives
     * each serialized envelope as JSON text on the handler's thread. checkAudioRecordRefused
     * follows the error envelope for codes in the audio-record range.
     */
    public interface SkyLafiteSougouControlCallback{

        public void sendRecognition(String content);
        public void checkAudioRecordRefused();

    }
}
