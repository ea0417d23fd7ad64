/*
 * Base broadcast receiver that acts only on the command action. It reads the command string from
 * the intent and passes it to the abstract onReceiverCmd; the activity and service bases subclass
 * it.
 */
package com.obbetia.srtnj.skyvoicesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public abstract class SkyVoiceReceiver extends BroadcastReceiver {
    private static final String TAG = SkyVoiceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action: " + action);
        if (null != action) {
            try {
                if (action.equals(BroadCastData.SKY_SRT_VOICE_CMD_ACTION)) {
                    String info = intent.getStringExtra(BroadCastData.SCENES_CMD_KEY);
                    Log.d(TAG, "info: " + info);
                    // A missing extra yields null and an empty one yields ""; both are skipped, so
                    // onReceiverCmd never gets null or empty text.
                    if (!TextUtils.isEmpty(info)) {
                        onReceiverCmd(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onReceiverCmd(String cmdinfo);

}
