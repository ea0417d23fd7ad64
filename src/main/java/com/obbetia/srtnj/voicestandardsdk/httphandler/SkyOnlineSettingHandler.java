package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;

import cz.msebera.android.httpclient.Header;

/**
 * Stores one online setting, reply {"key":k,"value":v}, through
 * SkyVoicePreferencesWrapper.setOnlineSetting. SkyOnlineSettings runs it with a SyncHttpClient on
 * a thread without a Looper, so the callbacks run on that thread. Failures are only logged.
 */
public class SkyOnlineSettingHandler extends TextHttpResponseHandler {

    private static final String TAG = "SkyOnlineSettingHandler";
    private Context mContext;

    public SkyOnlineSettingHandler(Context cxt) {
        mContext = cxt;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.d(TAG, "onSuccess >> " + responseString);
        try {
            JSONObject setting = JSON.parseObject(responseString);
            SkyVoicePreferencesWrapper.setOnlineSetting(mContext, setting.getString("key"), setting.getString("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure responseString >> " + responseString);
        Log.e(TAG, "onFailure throwable >> " + throwable);
    }
}
