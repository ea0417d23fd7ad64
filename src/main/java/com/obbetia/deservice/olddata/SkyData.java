package com.obbetia.deservice.olddata;

import com.alibaba.fastjson.JSONObject;

/**
 * An old-DE command payload: a JSON object. It travels as the "params" value of an "@str:" message,
 * so values may not contain ';' or '='.
 */
public class SkyData {

    private JSONObject data = new JSONObject(true);

    public void add(String key, String value) {
        data.put(key, value);
    }

    public void add(String key, int value) {
        data.put(key, value);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
