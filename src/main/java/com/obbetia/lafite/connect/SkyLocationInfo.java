/*
 * Fetches the device's location from a remote HTTP endpoint and hands a place name to
 * CommonSharedPreference. saveLocation sends an asynchronous GET with no parameters. The JSON
 * success callback uses the city, falling back to the province, and only when the reply's status
 * is 0. Failures are only logged.
 */
package com.obbetia.lafite.connect;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyLocationInfo {

    private  static final String TAG = SkyLocationInfo.class.getSimpleName();

    //获取地理位置接口
    private static final String GET_LOCATION_URL = "http://api.example/voiceService/third/GetLocation";

    /**
     * Returns at once and the result arrives later in a callback, so callers cannot read the new
     * location right after calling this.
     */
    public static void saveLocation(final Context mContext) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(GET_LOCATION_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d(TAG, "saveLocation onSuccess : " + statusCode + ", response: " + response.toString());

                try {
                    // A missing or non-integer status throws JSONException, which is printed and
                    // skips the update.
                    if (response.getInt("status") == 0) {//成功

                        String address = "";
                        // City wins over province; with neither key, the empty address is still
                        // passed on.
                        if (response.has("city")) {
                            address += response.getString("city");
                        } else if (response.has("province")) {
                            address += response.getString("province");
                        }

                        CommonSharedPreference.setLocation(mContext, address);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onSuccess(statusCode, headers, response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.d(TAG, "saveLocation onFailure : " + statusCode + ", responseString: " + responseString);

                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

}
