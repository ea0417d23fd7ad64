package com.obbetia.srtnj.update.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Asynchronous GET for the update classes. The handler's callbacks run on the Looper of the
 * thread that created it.
 */
public class SkyHttpHelp {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(url, params, responseHandler);
    }
}
