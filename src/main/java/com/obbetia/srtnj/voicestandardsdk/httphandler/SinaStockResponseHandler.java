/*
 * Parses a stock quote reply into a SinaStockResult, tags it with the input text given at
 * construction, and posts it to a Handler as MSG_SINA_STOCK_RESULT under "sinaStockResult". Errors
 * go out as MSG_ON_ERROR with SKY_ERROR_GET_SINA_STOCK and INPUT. parseResponse sends one for an
 * unusable success body and onFailure sends one for a failed request, so each failure produces a
 * single error message.
 */
package com.obbetia.srtnj.voicestandardsdk.httphandler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.srtnj.voicestandardsdk.audiorecord.IBaseLafites;
import com.obbetia.srtnj.voicestandardsdk.intention.stock.SinaStockResult;

import cz.msebera.android.httpclient.Header;

public class SinaStockResponseHandler extends BaseJsonHttpResponseHandler<SinaStockResult> {

    private static final String TAG = "SinaStockResponseHandler";
    private Handler mHandler;
    private String input;

    public SinaStockResponseHandler(Handler handler, String input) {
        mHandler = handler;
        this.input = input;
    }

    /**
     * Sends the error whatever body arrived, since parseResponse stays silent for failed requests.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SinaStockResult errorResponse) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + errorResponse);
        Message msg = mHandler.obtainMessage(IBaseLafites.MSG.MSG_ON_ERROR);
        Bundle b = new Bundle();
        b.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_SINA_STOCK.value());
        b.putString("INPUT",input);
        msg.setData(b);
        msg.sendToTarget();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SinaStockResult response) {

        // null means parseResponse failed and has already reported it, so only a parsed result is
        // posted.
        if (null != response) {
            try {
                Log.d(TAG, "onSuccess" + response.toString());
                Message m = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putParcelable("sinaStockResult", response);
                m.setData(b);
                m.what = IBaseLafites.MSG.MSG_SINA_STOCK_RESULT;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected SinaStockResult parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Log.d(TAG, "parseResponse>" + rawJsonData);
        Log.d(TAG, "parseResponse>" + isFailure);
        SinaStockResult result = null;
        try {
            result = JSON.parseObject(rawJsonData, SinaStockResult.class);
            // Throws when the body parses to null, which lands in the catch like a parse error.
            result.setInput(input);
            Log.d(TAG, "result>" + result.toString());
        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(IBaseLafites.MSG.MSG_ON_ERROR);
            Bundle b = new Bundle();
            b.putInt("ERROR", IBaseLafites.ResultErrorType.SKY_ERROR_GET_SINA_STOCK.value());
            b.putString("INPUT",input);
            msg.setData(b);
            if (!isFailure) { // on a failed request onFailure sends it
                msg.sendToTarget();
            }
            result = null;
        }
        return result;
    }
}
