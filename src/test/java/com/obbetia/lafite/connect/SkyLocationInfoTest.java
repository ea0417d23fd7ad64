/*
 * Checks that SkyLocationInfo.saveLocation stores a place name from a JSON reply into
 * CommonSharedPreference. The first test lets the real HTTP client run and waits for the stored
 * value to change from its default. The second test uses a shadow that keeps the handler instead
 * of sending a request; the test then feeds that handler replies directly, so each stored result
 * can be checked at once.
 */
package com.obbetia.lafite.connect;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obbetia.lafite.AndroidHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The server's city is stored (its province when it gives no city), only on status 0. */
@RunWith(RobolectricTestRunner.class)
public class SkyLocationInfoTest {

    /**
     * Under this shadow, get sends nothing and keeps the response handler that saveLocation passed
     * in.
     */
    @Implements(AsyncHttpClient.class)
    public static class ShadowAsyncHttpClient {
        /**
         * Each call to saveLocation replaces the handler, so the test always answers the latest
         * request.
         */
        static JsonHttpResponseHandler handler;

        @Implementation
        protected RequestHandle get(String url, RequestParams params, ResponseHandlerInterface h) {
            // The cast requires saveLocation to pass a JsonHttpResponseHandler; any other handler
            // type fails the test here.
            handler = (JsonHttpResponseHandler) h;
            return null;
        }
    }

    @Test
    public void cityFromTheServerIsStored() {
        Context app = AndroidHost.app();
        // Before any save, the stored location reads as 北京市.
        assertEquals("北京市", CommonSharedPreference.getLocation(app));
        SkyLocationInfo.saveLocation(app);
        // The reply is handled asynchronously, so the test runs the main looper until the stored
        // city changes or 5 seconds pass.
        assertTrue(AndroidHost.waitFor(() -> "深圳市".equals(CommonSharedPreference.getLocation(app)), 5000));
    }

    @Test
    @Config(shadows = ShadowAsyncHttpClient.class, instrumentedPackages = "com.loopj.android.http")
    public void provinceStandsInForCityAndOnlyStatusZeroIsStored() throws Exception {
        Context app = AndroidHost.app();
        // Worked through: status 0 with only a province stores 广东省; status 1 leaves 广东省 in place
        // although it names a city; status 0 with both stores the city, 广州市.
        String[] replies = {"{\"status\":0,\"province\":\"广东省\"}", "{\"status\":1,\"city\":\"广州市\"}",
                "{\"status\":0,\"city\":\"广州市\",\"province\":\"广东省\"}"};
        String[] stored = {"广东省", "广东省", "广州市"};
        for (int i = 0; i < replies.length; i++) {
            SkyLocationInfo.saveLocation(app);
            // The reply is delivered straight away with HTTP status 200 and no headers, so no
            // waiting is needed.
            ShadowAsyncHttpClient.handler.onSuccess(200, null, new JSONObject(replies[i]));
            assertEquals(stored[i], CommonSharedPreference.getLocation(app));
        }
    }
}
