/*
 * Static entry point that hands each call to one shared SkyBroadCastUtils and drops its boolean
 * result, so callers cannot tell whether a broadcast was actually sent.
 */
package com.obbetia.srtnj.skyvoicesdk;

import android.content.Context;

import com.obbetia.srtnj.skyvoicesdk.utils.SkyBroadCastUtils;

public class SkyVoiceManager {
    private static final String TAG = SkyVoiceManager.class.getSimpleName();
    /**
     * SkyBroadCastUtils keeps no per-call state here, so one instance serves every caller in the
     * process.
     */
    private static SkyBroadCastUtils mSkyBroadCastUtils = new SkyBroadCastUtils();

    public static void initSdk(Context context) {
        mSkyBroadCastUtils.initSdk(context);
    }

    public static void updateScenes(Context context, String scenesId, String sceneName) {
        mSkyBroadCastUtils.sendScenesBroadCast(context, scenesId, sceneName);
    }

    public static void releaseSdk(Context context) {
        mSkyBroadCastUtils.releaseSdk(context);
    }

    public static void sendScenesCmd(Context context , String pkg , String cmdjson) {
        mSkyBroadCastUtils.sendScenesCmd(context , pkg , cmdjson);
    }
}
