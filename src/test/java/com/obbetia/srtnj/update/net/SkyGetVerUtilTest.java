/*
 * Tests how SkyGetVerUtil handles replies, without a network. A Robolectric shadow replaces
 * SkyHttpHelp.get, records the URL and keeps the response handler, and each check feeds a reply
 * text straight into that handler as HTTP 200. Outcomes go into one list in call order: the
 * accepted update, a reply that is not newer, a mismatched key or channel, a non-JSON body and a
 * transport failure.
 */
package com.obbetia.srtnj.update.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obbetia.srtnj.skyvoicesdk.utils.SkyMetaUtil;
import com.obbetia.srtnj.update.data.SkyVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The version-check rules, with the server's reply handed straight to SkyGetVerUtil's handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SkyGetVerUtilTest.ShadowSkyHttpHelp.class, instrumentedPackages = "com.obbetia.srtnj.update.net")
public class SkyGetVerUtilTest {

    /**
     * The Config's instrumentedPackages makes this shadow apply to SkyHttpHelp in its own package.
     */
    @Implements(SkyHttpHelp.class)
    public static class ShadowSkyHttpHelp {
        /**
         * Static because the shadowed get is static; each request overwrites both fields with its
         * own values.
         */
        static String url;
        static TextHttpResponseHandler handler;

        @Implementation
        protected static void get(String u, RequestParams params, ResponseHandlerInterface h) {
            url = u;
            handler = (TextHttpResponseHandler) h;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Key and channel are read from manifest meta-data, so the replies built here match what the
     * request sends.
     */
    private final String key = SkyMetaUtil.getMetaData(app, "OBBETIA_SRTNJ_APPKEY");
    private final String channel = SkyMetaUtil.getMetaData(app, "OBBETIA_SRTNJ_CHANNEL");
    private final List<String> results = new ArrayList<>();

    private void check(String reply) {
        new SkyGetVerUtil(app).get(new SkyRequestCallback<SkyVersionInfo>() {
            @Override
            public void onRequestSuccess(SkyVersionInfo t) {
                results.add("ok " + t.getVerCode() + " " + t.getMd5());
            }

            @Override
            public void onRequestError(int reason, String msg) {
                results.add("error " + reason);
            }
        });
        // The handler is the one the SkyGetVerUtil created just above passed to get, so this reply
        // reaches that call's callback.
        ShadowSkyHttpHelp.handler.onSuccess(200, null, reply);
    }

    private static String reply(String key, String channel, int verCode) {
        return "{\"appKey\":\"" + key + "\",\"appChannel\":\"" + channel + "\",\"verCode\":" + verCode
                + ",\"verName\":\"3.0.06\",\"md5\":\"0123abcd\",\"apkUrl\":\"http://update-server.example/a.apk\"}";
    }

    @Test
    public void onlyANewerVersionForThisAppAndChannelIsOffered() {
        check(reply(key, channel, 3006));
        assertTrue(ShadowSkyHttpHelp.url, ShadowSkyHttpHelp.url.contains("?appKey=" + key + "&appChannel=" + channel + "&"));
        // The request carries appVerCode=3005, so of the replies below only 3006 is newer; an
        // equal 3005 ends as error 1.
        assertTrue(ShadowSkyHttpHelp.url, ShadowSkyHttpHelp.url.endsWith("&appVerCode=3005"));
        check(reply(key, channel, 3005));
        check(reply("other", channel, 3006));
        check(reply(key, "other", 3006));
        check("<html>busy</html>");
        // A transport failure arrives through onFailure and ends as error 8, the same as the
        // foreign key, the foreign channel and the HTML body.
        ShadowSkyHttpHelp.handler.onFailure(0, null, (String) null, new IOException("refused"));
        assertEquals(Arrays.asList("ok 3006 0123abcd", "error 1", "error 8", "error 8", "error 8", "error 8"), results);
    }
}
