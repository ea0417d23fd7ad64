/*
 * Fetches a list of KanDianInfo entries and always delivers a SkyKanDianViewInfo to the Handler.
 * parseResponse builds the view object from the JSON array plus the input given at construction.
 * onSuccess and onFailure serialize that object, or a fallback with an empty list, to JSON text
 * before sending, so the receiver must parse the "input" string back. show logs long bodies in
 * pieces.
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
import com.obbetia.srtnj.voicestandardsdk.intention.kandian.SkyKanDianViewInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Always answers with what 29 and "input", the SkyKanDianViewInfo as JSON text. Any failure becomes
 * an empty list with a fixed fallback answer instead of an error message.
 */
public class KanDianListHandler extends BaseJsonHttpResponseHandler<SkyKanDianViewInfo> {

    private static final String TAG = KanDianListHandler.class.getSimpleName();

    private String mInput;

    private Handler mHandler;

    public KanDianListHandler(Handler handler ,String input){
        mHandler = handler;
        mInput = input;
    }


    /**
     * Reached on a failed request; whatever parseResponse built from the error body is ignored and
     * replaced by the fallback.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SkyKanDianViewInfo errorResponse) {
        Log.e(TAG, "onFailure statusCode >> " + statusCode);
        Log.e(TAG, "onFailure rawJsonData >> " + rawJsonData);
        Log.e(TAG, "onFailure throwable >> " + throwable.getMessage());
        Log.e(TAG, "onFailure errorResponse >> " + errorResponse);
        SkyKanDianViewInfo rst = new SkyKanDianViewInfo();
        List<KanDianInfo> list = new ArrayList<KanDianInfo>();
        rst.setKanDianInfo(list);
        rst.setInput(mInput);
        rst.setAnswer("亲，本集无看点哦");
        Message m = mHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("input", JSON.toJSONString(rst));
        m.setData(b);
        m.what = IBaseLafites.MSG.MSG_SKY_KANDIAN_LIST;
        mHandler.sendMessage(m);
    }

    /**
     * parseResponse never returns null, so this fallback only covers a success call that arrives
     * without a parsed object.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, SkyKanDianViewInfo response) {

        if (null == response){
            response = new SkyKanDianViewInfo();
            List<KanDianInfo> list = new ArrayList<KanDianInfo>();
            response.setKanDianInfo(list);
            response.setInput(mInput);
            response.setAnswer("亲，本集无看点哦");
        }
        try {
            Log.d(TAG, "onSuccess" + response.toString());
            Message m = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("input", JSON.toJSONString(response));
            m.setData(b);
            m.what = IBaseLafites.MSG.MSG_SKY_KANDIAN_LIST;
            mHandler.sendMessage(m);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns any body into a view object. A JSON array gives its entries with no answer, while
     * null, blank or unparsable text gives an empty list with the fallback answer. It sends no
     * message itself, so unlike the other handlers it needs no isFailure check.
     */
    @Override
    protected SkyKanDianViewInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        show(rawJsonData);
        Log.d(TAG, "parseResponse>"+isFailure);
        SkyKanDianViewInfo skyKanDianViewInfo = new SkyKanDianViewInfo();
        try {
            // On a successful parse the answer stays unset. Only the fallback sets it; a blank body or
            // JSON null parses to no list and gets the fallback too.
            List<KanDianInfo> list = JSON.parseArray(rawJsonData,KanDianInfo.class);
            if (null == list) {
                list = new ArrayList<KanDianInfo>();
                skyKanDianViewInfo.setAnswer("亲，本集无看点哦");
            }
            skyKanDianViewInfo.setKanDianInfo(list);
            skyKanDianViewInfo.setInput(mInput);

        } catch (Exception e) {
            e.printStackTrace();
            List<KanDianInfo> list = new ArrayList<KanDianInfo>();
            skyKanDianViewInfo.setKanDianInfo(list);
            skyKanDianViewInfo.setInput(mInput);
            skyKanDianViewInfo.setAnswer("亲，本集无看点哦");
        }

        return skyKanDianViewInfo;
    }

    // Logs the data in chunks of at most 4000 characters
    public void show(String data){

        // data must not be null. Trimming first means a body of only whitespace logs nothing.
        data = data.trim();
        int index = 0;
        String show = "";
        int step = 4000;
        while (index<data.length()){
            // Takes the rest once no more than step characters remain; for example, 9000
            // characters log as 0–4000, 4000–8000 and 8000–9000.
            if(data.length()<=index+step){
                show = data.substring(index);
            }else{
                show = data.substring(index,index+step);
            }
            index = index+step;
            // Each piece is trimmed again, so whitespace at a cut edge is dropped from the log
            // only.
            Log.d(TAG,show.trim());
        }
    }
}
