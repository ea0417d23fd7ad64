/*
 * Asks an update server whether a newer version exists and reports the answer through a
 * SkyRequestCallback. get builds a query URL from the app key and channel in manifest meta-data
 * plus values from SystemCmdUtils, then sends it through SkyHttpHelp.get with a text response
 * handler. The parsed SkyVersionInfo must echo the same key and channel and carry a version code
 * above SkyUpdateUtil.getVersionCode. Only then is onRequestSuccess called; every other outcome
 * calls onRequestError with code 1 or 8.
 */
package com.obbetia.srtnj.update.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.srtnj.skyvoicesdk.utils.SkyMetaUtil;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;
import com.obbetia.srtnj.update.util.SystemCmdUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 获取服务器版本内容
 */
public class SkyGetVerUtil {
    public static final String TAG = "SkyGetVerUtil";
    /**
     * Read again inside the response handler, so this context must still be valid when the reply
     * arrives.
     */
    private Context mContext;

    public SkyGetVerUtil(Context context) {
        mContext = context;
    }

    public void get(final SkyRequestCallback<SkyVersionInfo> callback) {
        try {
            // Either value may be null when its key is missing; the handler below captures both
            // and compares them with the response.
            String appKey = SkyMetaUtil.getMetaData(mContext, "OBBETIA_SRTNJ_APPKEY");
            String appChannel = SkyMetaUtil.getMetaData(mContext, "OBBETIA_SRTNJ_CHANNEL");
            String tvMac = SystemCmdUtils.getDeviceMacAddress(mContext);
            String tvModel = SystemCmdUtils.getSkyModel(mContext);
            String tvType = SystemCmdUtils.getSkyType(mContext);
            int appVerCode = SystemCmdUtils.getAppVersionCode(mContext);
            String url = "https://update-server.example/api/apps/checkUpgradePkg?appKey=" + appKey + "&appChannel=" + appChannel
                    + "&tvMac=" + tvMac + "&tvModel=" + tvModel + "&tvType=" + tvType + "&appVerCode=" + appVerCode;
            Log.d(TAG, "url==" + url);
            SkyHttpHelp.get(url, null, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        Log.d(TAG, "get onSuccess code: " + statusCode);
                        Log.d(TAG, "get onSuccess : " + responseString);
                        if (null != responseString) {
                            SkyVersionInfo data = JSON.parseObject(responseString, SkyVersionInfo.class);
                            if (data != null) {
                                // equals is called on the local appKey, so a null key throws here;
                                // the generic catch then reports code 8 with the raw body.
                                if (!appKey.equals(data.getAppKey())) {
                                    String msg = "ERROR: appkey is error!!!";
                                    callback.onRequestError(8, msg);
                                } else if (!appChannel.equals(data.getAppChannel())) {
                                    String msg = "ERROR: appchannel is error!!!";
                                    callback.onRequestError(8, msg);
                                } else {
                                    // Equal codes count as up to date: if getVersionCode returns
                                    // 12 and the server sends 12, this gives code 1, while a
                                    // server value of 13 leads to success.
                                    if (SkyUpdateUtil.getVersionCode(mContext) >= data.getVerCode()) {
                                        String msg = "ERROR: LOCAL VERSION IS MORE THAN SERVER VERSION , NO NEED TO UPDATE!!!";
                                        callback.onRequestError(1, msg);
                                    } else {
                                        callback.onRequestSuccess(data);
                                    }
                                }
                            } else {
                                String msg = "ERROR: GET SkyVersionInfo ERROR: SkyVersionInfo IS NULL!!!";
                                callback.onRequestError(8, msg);
                            }
                        } else {
                            String msg = "ERROR: success: false get update data rst false";
                            callback.onRequestError(1, msg);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                        callback.onRequestError(8, responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onRequestError(8, responseString);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d(TAG, "get onFailure code: " + statusCode);
                    Log.d(TAG, "get onFailure error: " + responseString);
                    Log.d(TAG, "get onFailure throwable: " + throwable);
                    // Network errors and non-2xx statuses both arrive here, and responseString may
                    // be null when there was no body.
                    callback.onRequestError(8, responseString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
