/*
 * Receives broadcasts and, for the wake-up audio-data action, starts SkyLafiteMobileService with a
 * wakeup flag and the broadcast's result string as wakeup_data. The first context received is kept
 * in a static field. Other actions are only logged, and any exception is printed instead of
 * rethrown.
 */
package com.obbetia.lafite.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class SkyLafiteBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = SkyLafiteBroadcastReceiver.class.getSimpleName();

    /**
     * Set from the first onReceive only and never replaced afterwards.
     */
    private static Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(TAG, "onReceive : " + intent.getAction());

            if (mContext == null) {
                mContext = context;
            }

            // The action is matched ignoring case.
            if ("com.obbetia.srtnj.wakeup.audio.data".equalsIgnoreCase(intent.getAction())) {

                Intent intentService = new Intent(context, SkyLafiteMobileService.class);
                intentService.putExtra("wakeup", true);

                String wakeUpData = intent.getStringExtra("result");
                Log.d(TAG, "wakeup data:" + wakeUpData);
                intentService.putExtra("wakeup_data", wakeUpData);
                // From Android 8 a background app may start a service only as a foreground one;
                // SkyLafiteMobileService then calls startForeground.
                ContextCompat.startForegroundService(context, intentService);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
