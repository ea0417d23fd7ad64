/*
 * Base activity that listens for voice command broadcasts while it is alive and passes each
 * command string to the subclass. onCreate registers an inner receiver for the command action,
 * accepting only senders that hold the command permission, and onDestroy unregisters it. Because
 * no handler is given, the receiver, and so onReceiverSencesCmd, runs on the main thread.
 */
package com.obbetia.srtnj.skyvoicesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.obbetia.srtnj.skyvoicesdk.receiver.BroadCastData;
import com.obbetia.srtnj.skyvoicesdk.receiver.SkyVoiceReceiver;

public abstract class SkyVoiceActivity extends Activity {
    private static final String TAG = SkyVoiceActivity.class.getSimpleName();
    /**
     * Assigned before registerReceiver is tried, so it is non-null even when registration threw;
     * unregistering it then throws, and the catch swallows that.
     */
    private SkyVoiceActivityReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver(this);
    }

    @SuppressWarnings("unused")
    public abstract void onReceiverSencesCmd(String info);

    private void registerReceiver(Context context) {
        try {
            Log.d(TAG, "registerReceiver");
            receiver = new SkyVoiceActivityReceiver();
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


    /**
     * Non-static, so it can call the enclosing activity's onReceiverSencesCmd.
     */
    class SkyVoiceActivityReceiver extends SkyVoiceReceiver {
        @Override
        public void onReceiverCmd(String cmdinfo) {
            onReceiverSencesCmd(cmdinfo);
        }
    }
}
