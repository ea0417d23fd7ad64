/*
 * Fetches online settings for a key from the backend without blocking the caller. Each
 * pullOnlineSettings call queues one blocking GET on a single-thread executor, so the requests run
 * one at a time in call order. Each response is passed to a SkyOnlineSettingHandler built with the
 * stored context.
 */
package com.obbetia.srtnj.voicestandardsdk.service.utils;

import android.content.Context;

import com.loopj.android.http.SyncHttpClient;
import com.obbetia.srtnj.voicestandardsdk.httphandler.SkyOnlineSettingHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkyOnlineSettings {
    /**
     * Created once per instance. All pulls made through one instance share this single worker
     * thread.
     */
    private ExecutorService mSingleThreadExecutor = null;
    public Context mContext = null;

    public SkyOnlineSettings(Context context) {
        mContext = context;
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns at once after queuing. The key is appended as given, so a key "k" requests
     * GET_ONLINE_SETTINGS_URL + "k".
     */
    public void pullOnlineSettings(final String key){

        try {
            final String url = SkyLafiteUrls.GET_ONLINE_SETTINGS_URL + key;
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // SyncHttpClient runs the request on the executor thread and delivers the
                    // response to the handler there. A later queued pull starts only after this
                    // one has finished.
                    SyncHttpClient syncHttpClient = new SyncHttpClient();
                    // With encoding off, the URL is sent exactly as built, so the key must already
                    // be URL-safe.
                    syncHttpClient.setURLEncodingEnabled(false);
                    SkyOnlineSettingHandler skyOnlineSettingHandler = new SkyOnlineSettingHandler(mContext);
                    syncHttpClient.get(url, skyOnlineSettingHandler);
                }
            };
            mSingleThreadExecutor.execute(myRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
