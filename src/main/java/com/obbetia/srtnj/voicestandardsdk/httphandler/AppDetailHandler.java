/*
 * Turns an HTTP JSON reply into an AppDetail and reports it to an Android Handler. parseResponse
 * runs first and fills the parsed object with the input text and the answer of the first final
 * result from the SkyLafiteInfo given at construction. onSuccess then posts it as
 * MSG_SKY_APP_RESULT under "appDetail". A failed request, or a reply that cannot be completed,
 * posts MSG_ON_ERROR with SKY_ERROR_GET_APP_INFO and the input.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.app.AppDetail;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteInfo;
import com.obbetia.srtnj.voicestandardsdk.voice.info.SkyLafiteRstInfo;

import cz.msebera.android.httpclient.Header;

public class AppDetailHandler extends BaseJsonHttpResponseHandler<AppDetail> {

    private static final String TAG = "AppDetailHandler";

    private Handler mHandler;
    private SkyLafiteInfo mSkyLafiteInfo;

    public AppDetailHandler(Handler handler, SkyLafiteInfo lafiteInfo) {
        mHandler = handler;
        mSkyLafiteInfo = lafiteInfo;
    }


    /**
     * Runs for a failed request. parseResponse was given the error body with isFailure true and
     * stayed silent, so this is the single place the error is sent for that request.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AppDetail errorResponse) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + errorResponse);
        Message msg = mHandler.obtainMessage(IBaseLafites.MSG.MSG_ON_ERROR);
        Bundle b = new Bundle();
        b.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_APP_INFO.value());
        b.putString("INPUT",mSkyLafiteInfo.getInput());
        msg.setData(b);
        msg.sendToTarget();
    }

    /**
     * A null response means parseResponse already failed and, for a successful request, has
     * already sent the error, so nothing more is sent here.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AppDetail response) {
        if (null != response) {
            try {
                Log.d(TAG, "onSuccess" + response.toString());
                Message m = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("appDetail", response);
                m.setData(b);
                m.what = IBaseLafites.MSG.MSG_SKY_APP_RESULT;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected AppDetail parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.d(TAG, "parseResponse>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        AppDetail result = null;
        try {
            result = JSON.parseObject(rawJsonData, AppDetail.class);
            // Throws when the body parses to nothing (result is null) or final_result has no
            // element; both cases land in the catch and end with a null result.
            SkyLafiteRstInfo skyLafiteRstInfo = mSkyLafiteInfo.getFinal_result().get(0);
            result.setInput(mSkyLafiteInfo.getInput());
            result.setAnswer(skyLafiteRstInfo.getAnswer());

            Log.d(TAG, "result>" + result.toString());
        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(IBaseLafites.MSG.MSG_ON_ERROR);
            Bundle b = new Bundle();
            b.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_APP_INFO.value());
            b.putString("INPUT", mSkyLafiteInfo.getInput());
            msg.setData(b);
            if (!isFailure) { // on a failed request onFailure sends it
                msg.sendToTarget();
            }
            result = null;
        }
        return result;
    }


}
