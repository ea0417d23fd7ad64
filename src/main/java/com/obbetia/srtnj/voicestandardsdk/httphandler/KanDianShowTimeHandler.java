/*
 * Looks up one KanDianInfo for a recognised voice request and reports it to a Handler together
 * with the SkyLafiteInfo it answers. parseResponse parses the body and copies into it the input
 * and the answer of the first final result. onSuccess then attaches the entry to a copy of the
 * info and posts it. A reply that cannot be completed makes parseResponse return null, so
 * onSuccess sends nothing further.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.KanDianInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import cz.msebera.android.httpclient.Header;

/**
 * Reports one kandian show-time entry. Success sends what 31 with "skyLafiteInfo", a copy of the
 * info whose first result's responde is the entry. Errors send what 9 with
 * SKY_ERROR_GET_KANDIAN_SHOWTIME and INPUT.
 */
public class KanDianShowTimeHandler extends BaseJsonHttpResponseHandler<KanDianInfo> {

    private static final String TAG = KanDianShowTimeHandler.class.getSimpleName();

    private Handler mHandler;
    private SkyLafiteInfo skyLafiteInfo;

    public KanDianShowTimeHandler(Handler handler, SkyLafiteInfo info){
        mHandler = handler;
        skyLafiteInfo = info;
    }

    /**
     * Runs for a failed request and is the only sender of the error in that case, since
     * parseResponse holds its own back when isFailure is true.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, KanDianInfo errorResponse) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + errorResponse);
        Message msg = mHandler.obtainMessage(IBaseLafites.MSG.MSG_ON_ERROR);
        Bundle b = new Bundle();
        b.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_KANDIAN_SHOWTIME.value());
        b.putString("INPUT", skyLafiteInfo.getInput());
        msg.setData(b);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, KanDianInfo response) {
        if (null != response){
            try {
                Log.d(TAG, "onSuccess" + response.toString());
                Message m = mHandler.obtainMessage();
                Bundle b = new Bundle();
                // Serializing to JSON and parsing back builds a separate SkyLafiteInfo, so setting
                // responde on it leaves the instance held by this handler unchanged for later
                // calls.
                SkyLafiteInfo kdTime = JSON.parseObject(JSON.toJSONString(skyLafiteInfo), SkyLafiteInfo.class);
                // parseResponse already read index 0 of the same list, so it is expected here; any
                // exception is caught below, and then no message is sent.
                kdTime.getFinal_result().get(0).setResponde(response);
                b.putParcelable("skyLafiteInfo", kdTime);
                m.setData(b);
                m.what = IBaseLafites.MSG.MSG_SKY_KANDIAN_SHOWTIME;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected KanDianInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // The body is logged twice: in 4000-character pieces by show and whole by the next line.
        show(rawJsonData);
        Log.d(TAG, "rawJsonData>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        KanDianInfo result;
        try {
            result = JSON.parseObject(rawJsonData, KanDianInfo.class);
            // Throws when the body parses to nothing (result is null); the later get(0) throws
            // when final_result is empty; both cases end in the catch with a null result.
            result.setInput(skyLafiteInfo.getInput());
            SkyLafiteRstInfo skyLafiteRstInfo = skyLafiteInfo.getFinal_result().get(0);
            result.setAnswer(skyLafiteRstInfo.getAnswer());
        }catch (Exception e){
            Message msg = mHandler.obtainMessage(IBaseLafites.MSG.MSG_ON_ERROR);
            Bundle b = new Bundle();
            b.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_KANDIAN_SHOWTIME.value());
            b.putString("INPUT", skyLafiteInfo.getInput());
            msg.setData(b);
            if (!isFailure) { // on a failed request onFailure sends it
                msg.sendToTarget();
            }
            result = null;
        }



        return result;
    }


    // Logs the data in chunks of at most 4000 characters
    public void show(String data){

        // data must not be null. Trimming first means a blank body logs nothing.
        data = data.trim();
        int index = 0;
        String show = "";
        int step = 4000;
        while (index<data.length()){
            // Takes the rest once no more than step characters remain; for example, 9000
            // characters log as 0–4000, 4000–8000 and 8000–9000, each trimmed again before
            // logging.
            if(data.length()<=index+step){
                show = data.substring(index);
            }else{
                show = data.substring(index,index+step);
            }
            index = index+step;
            Log.d(TAG,show.trim());
        }
    }
}
