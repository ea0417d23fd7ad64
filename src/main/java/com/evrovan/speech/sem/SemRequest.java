/*
 * Builds a form body from the query text, the fields fixed at construction and the current
 * coordinates in CustomizeSetting, POSTs it, and turns every outcome into a SemResponse instead of
 * throwing.
 */
package com.evrovan.speech.sem;

import android.content.Context;

import com.evrovan.speech.settings.CustomizeSetting;
import com.evrovan.speech.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one text to the semantic server as a UTF-8 form POST and returns the reply body, the
 * semantic JSON. Errors: -101 timeout, -102 HTTP status other than 200, -112 protocol, -113 IO.
 */
public class SemRequest implements SemHttpClient {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    private final String url;
    /**
     * Name/value pairs appended after text in this order; a null value is sent as an empty value,
     * e.g. "&city=".
     */
    private final String[][] fields;

    public SemRequest(String url, Context context, String appId, String accessKey, String city, int clearHistory,
                      String packageName, String imei, String startTime, String lastIntent) {
        this.url = url;
        this.fields = new String[][]{
                {"appId", appId}, {"accessKey", accessKey}, {"city", city},
                {"clearHistory", String.valueOf(clearHistory)}, {"packageName", packageName}, {"imei", imei},
                {"startTime", startTime}, {"lastIntent", lastIntent}};
    }

    @Override
    public SemResponse execute(OnlineSemQuery query) {
        SemResponse response = new SemResponse();
        HttpURLConnection conn = null;
        try {
            // The body is encoded before the connection opens so setFixedLengthStreamingMode gets
            // its exact byte count.
            byte[] body = form(query.getInput()).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is in bytes, not characters; writing a different number of bytes than
            // declared makes the stream throw an IOException.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Reading the status can itself time out, which lands in the -101 branch.
            response.responseCode = conn.getResponseCode();
            // On a non-200 status the body is not read and succeed stays false; finally still
            // disconnects before this early return.
            if (response.responseCode != HttpURLConnection.HTTP_OK) {
                response.errorCode = -102;
                return response;
            }
            response.content = readAll(conn.getInputStream());
            response.succeed = true;
        } catch (SocketTimeoutException e) {
            response.errorCode = -101;
            response.exception = e;
        } catch (ProtocolException e) {
            response.errorCode = -112;
            response.exception = e;
        } catch (IOException e) {
            response.errorCode = -113;
            response.exception = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        LogUtil.log("SemRequest # code:" + response.responseCode + ", error:" + response.errorCode);
        return response;
    }

    private String form(String text) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into '+', so text "a b" is sent as text=a+b.
        StringBuilder sb = new StringBuilder("text=").append(URLEncoder.encode(text, "UTF-8"));
        for (String[] f : fields) {
            sb.append('&').append(f[0]).append('=').append(f[1] == null ? "" : URLEncoder.encode(f[1], "UTF-8"));
        }
        // The doubles are appended unencoded in their default string form, e.g. 0.0 when they have
        // never been set.
        sb.append("&lat=").append(CustomizeSetting.getLatitude());
        sb.append("&lon=").append(CustomizeSetting.getLongitude());
        return sb.toString();
    }

    /**
     * Closes the given stream through try-with-resources and decodes the whole body as UTF-8.
     */
    static String readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at end of stream, and it may fill less than the buffer, so only
            // n bytes are copied.
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
