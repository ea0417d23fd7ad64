/*
 * Downloads an AppScenes description and stores it through SkyVoicePreferencesWrapper. Unlike the
 * other handlers it sends no Handler messages, so failures are only logged.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.scenes.AppScenes;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import cz.msebera.android.httpclient.Header;

public class ScenesInfoHandler extends BaseJsonHttpResponseHandler<AppScenes> {

    private static final String TAG = "ScenesInfoHandler";
    private Context mContext;

    public ScenesInfoHandler(Context cxt) {
        mContext = cxt;
    }



    /**
     * Nothing is stored here, and no caller is told of the failure.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AppScenes errorResponse) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + errorResponse);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, AppScenes response) {
        try {
            // A null response throws here, before addAppScenes, and the catch only prints the
            // trace, so null is never passed on to be stored.
            Log.d(TAG, "onSuccess" + response.toString());
            SkyVoicePreferencesWrapper.addAppScenes(mContext, response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected AppScenes parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.d(TAG, "parseResponse>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        AppScenes result = null;
        try {
            result = JSON.parseObject(rawJsonData, AppScenes.class);
            // If parsing yields null, this toString throws and the catch returns null.
            Log.d(TAG, "result>" + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
