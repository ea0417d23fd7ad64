/*
 * Base service that mirrors the activity base. While the service exists, it listens for the
 * command action, accepts only senders that hold the command permission, and passes each non-empty
 * command string to the abstract onReceiverSencesCmd. It registers in onCreate and unregisters in
 * onDestroy, using the service itself as the context.
 */
package com.obbetia.srtnj.skyvoicesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.obbetia.srtnj.skyvoicesdk.receiver.BroadCastData;
import com.obbetia.srtnj.skyvoicesdk.receiver.SkyVoiceReceiver;

public abstract class SkyVoiceService extends Service {
    private static final String TAG = SkyVoiceService.class.getSimpleName();
    private SkyVoiceServiceReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface, so the listener works only while the
        // service has been started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver(this);
    }

    @SuppressWarnings("unused")
    public abstract void onReceiverSencesCmd(String info);

    private void registerReceiver(Context context) {
        try {
            Log.d(TAG, "registerReceiver");
            // Stored before registering, so onDestroy unregisters the same instance; the field
            // stays null only if onCreate never reached this line.
            receiver = new SkyVoiceServiceReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadCastData.SKY_SRT_VOICE_CMD_ACTION);
            context.registerReceiver(receiver, intentFilter, BroadCastData.SKY_SRT_VOICE_CMD_PERMISSION, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterReceiver(Context context) {
        try {
            Log.d(TAG, "unRegisterReceiver");
            if (null != receiver) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class SkyVoiceServiceReceiver extends SkyVoiceReceiver {
        @Override
        public void onReceiverCmd(String cmdinfo) {
            onReceiverSencesCmd(cmdinfo);
        }
    }
}
