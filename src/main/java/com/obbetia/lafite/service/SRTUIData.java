/*
 * Wraps one JSONObject as a key-value record that can be built from a JSON string, raw bytes or an
 * existing object, and turned back into a string or bytes. The typed getters return a fixed
 * fallback when a key is missing or unreadable, printing the JSONException instead of throwing,
 * and the addValue overloads put values in place. The static createList and createListString
 * convert between JSON array text and a list of records. The string and byte constructors keep an
 * empty object on a parse error, so bad input gives an empty record, not null.
 */
package com.obbetia.lafite.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SRTUIData {

    /**
     * The string and byte constructors never leave this null, but the JSONObject constructor
     * stores whatever it is given, so the getters check for null.
     */
    private JSONObject spString;

    public SRTUIData() {
        spString = new JSONObject();
    }

    public SRTUIData(String data) {
        spString = new JSONObject();

        try {
            spString = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given object without copying, so later addValue calls also change the caller's
     * JSONObject.
     */
    public SRTUIData(JSONObject data) {
        spString = data;
    }

    public JSONObject getObject() {
        return spString;
    }

    /**
     * Unparseable text gives an empty list; elements that are not objects are skipped with a
     * printed trace, so [{"a":1},2,{"b":2}] yields two records.
     */
    public static List<SRTUIData> createList(String list) {

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<SRTUIData> data = new ArrayList<SRTUIData>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    data.add(new SRTUIData(jsonObject));
                }
            }
        }

        return data;
    }

    /**
     * Inverse of createList: each record's object is placed in one JSON array in list order and
     * serialized.
     */
    public static String createListString(List<SRTUIData> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i).getObject());
        }

        return jsonArray.toString();
    }

    /**
     * Decodes the whole array with the platform default charset, then cuts to dataLen characters,
     * so dataLen counts characters of the decoded string, not bytes; with multi-byte characters
     * the two differ.
     */
    public SRTUIData(byte[] data, int dataLen) {
        String result = new String(data);
        result = result.substring(0, dataLen);

        spString = new JSONObject();

        try {
            spString = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when there is no backing object; a missing key yields the empty string set
     * before the lookup.
     */
    public String getStringValue(String id) {
        String data = null;

        if (spString == null) {
            data = null;
        } else {
            data = "";
            try {
                data = spString.getString(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Needs a non-null backing object, as does removeValue.
     */
    public boolean hasValue(String id) {
        return spString.has(id);
    }

    public void removeValue(String id) {
        spString.remove(id);
    }

    /**
     * Integer.MIN_VALUE marks a missing or unreadable key, so callers cannot tell it from a stored
     * MIN_VALUE.
     */
    public int getIntValue(String id) {
        int data;

        if (spString == null) {
            data = Integer.MIN_VALUE;
        } else {
            data = Integer.MIN_VALUE;
            try {
                data = spString.getInt(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * false stands for missing or unreadable, the same as a stored false; the two-argument
     * overload lets the caller choose the fallback.
     */
    public boolean getBooleanValue(String id) {
        boolean data;

        if (spString == null) {
            data = false;
        } else {
            data = false;
            try {
                data = spString.getBoolean(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public boolean getBooleanValue(String key, boolean value) {
        boolean data = value;
        if (spString != null) {
            try {
                data = spString.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * NaN is the fallback; test for it with Double.isNaN, since NaN never equals itself.
     */
    public double getDoubleValue(String id) {
        double data;

        if (spString == null) {
            data = Double.NaN;
        } else {
            data = Double.NaN;
            try {
                data = spString.getDouble(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Replaces any existing value under the same key; nothing happens when the backing object is
     * null.
     */
    public void addValue(String id, String value) {
        if (spString != null)
            try {
                spString.put(id, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public void addValue(String id, int value) {
        if (spString != null)
            try {
                spString.put(id, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public void addValue(String id, boolean value) {
        if (spString != null)
            try {
                spString.put(id, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * The float widens to double, so 0.1f is stored as 0.10000000149011612.
     */
    public void addValue(String id, float value) {
        if (spString != null)
            try {
                spString.put(id, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * JSONObject rejects NaN and infinite values with a JSONException, which is printed and leaves
     * the key unchanged.
     */
    public void addValue(String id, double value) {
        if (spString != null)
            try {
                spString.put(id, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Empty string when there is no backing object, otherwise the compact JSON text.
     */
    @Override
    public String toString() {
        String str = "";
        if (spString != null)
            str = spString.toString();
        return str;
    }

    /**
     * Encodes with the platform default charset, the same one the byte constructor decodes with.
     */
    public byte[] toByteArray() {
        return toString().getBytes();
    }


    /**
     * Round-trips an empty record, whose text is {}, through toString and the string constructor.
     */
    public static void main(String[] args) {


        SRTUIData data = new SRTUIData();

        List<String> test = new ArrayList<String>();
        test.add("test1");
        test.add("test2");
        test.add("[test3");
        test.add("test4]");
        test.add("test5,");

        new SRTUIData(data.toString());

    }
}
