/*
 * Builds and sends the SDK's outgoing broadcasts. Init, release and scenes updates first read the
 * app id from manifest meta-data. If it is null or empty they send nothing and return false.
 * Otherwise the id goes out as an extra, or for scenes inside a parcelable SkyScenesInfo. Command
 * broadcasts skip the app id check, always return true, and can be limited to one package.
 */
package com.obbetia.srtnj.skyvoicesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.srtnj.skyvoicesdk.data.SkyScenesInfo;
import com.obbetia.srtnj.skyvoicesdk.receiver.BroadCastData;

public class SkyBroadCastUtils {
    private static final String TAG = SkyBroadCastUtils.class.getSimpleName();

    /**
     * 初始化SDK服务
     */
    public boolean initSdk(Context context) {
        boolean success = false;
        // SkyMetaUtil gives null when the key is absent and "" when the lookup throws; both fail
        // the check below.
        String appId = SkyMetaUtil.getMetaData(context, SkyMetaUtil.APP_ID_KEY);
        if (null != appId && !TextUtils.isEmpty(appId)) {
            Intent intent = new Intent(BroadCastData.SKY_SRT_VOICE_INIT_ACTION);
            intent.putExtra(BroadCastData.APP_ID, appId);
            // No package or permission is set, so every receiver registered for the init action
            // gets the app id.
            context.sendBroadcast(intent);
            success = true;
            Log.d(TAG, "initSdk success");
        } else {
            success = false;
            Log.e(TAG, "ERROR: APP_ID IS NULL!!! initSdk FAIL");
        }
        return success;
    }

    /**
     * 释放SDK服务
     */
    public boolean releaseSdk(Context context) {
        boolean success = false;
        String appId = SkyMetaUtil.getMetaData(context, SkyMetaUtil.APP_ID_KEY);
        if (null != appId && !TextUtils.isEmpty(appId)) {
            Intent intent = new Intent(BroadCastData.SKY_SRT_VOICE_RELEASE_ACTION);
            intent.putExtra(BroadCastData.APP_ID, appId);
            context.sendBroadcast(intent);
            success = true;
            Log.d(TAG, "releaseSdk success");
        } else {
            success = false;
            Log.e(TAG, "ERROR: APP_ID IS NULL!!! releaseSdk FAIL");
        }
        return success;
    }

    /**
     * scenesId 不为空，发送Scenes 数据到SDK服务
     */
    public boolean sendScenesBroadCast(Context context, String scenesId, String sceneName) {
        boolean success = false;
        String appId = SkyMetaUtil.getMetaData(context, SkyMetaUtil.APP_ID_KEY);

        if (null != appId && !TextUtils.isEmpty(appId)) {
            // Only the app id and the scene id must be non-empty; sceneName is not checked and
            // goes out even when null.
            if (null != scenesId && !TextUtils.isEmpty(scenesId)) {
                Intent intent = new Intent(BroadCastData.SKY_SRT_VOICE_SCENES_ACTION);
                SkyScenesInfo scenesInfo = new SkyScenesInfo();
                scenesInfo.setAppId(appId);
                scenesInfo.setSceneId(scenesId);
                scenesInfo.setSceneName(sceneName);
                Bundle bundle = new Bundle();
                bundle.putParcelable(BroadCastData.SCENES_KEY, scenesInfo);
                intent.setExtrasClassLoader(SkyScenesInfo.class.getClassLoader());
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
                success = true;
                Log.d(TAG, "sendScenesBroadCast success");
            } else {
                success = false;
                Log.e(TAG, "ERROR: scenesId IS NULL!!! sendScenesBroadCast FAIL");
            }
        } else {
            success = false;
            Log.e(TAG, "ERROR: APP_ID IS NULL!!! sendScenesBroadCast FAIL");
        }
        return success;
    }

    /**
     * 返回Scenes CMD 数据到APP
     */
    public boolean sendScenesCmd(Context context , String pkg , String cmdinfo) {
        Intent intent = new Intent(BroadCastData.SKY_SRT_VOICE_CMD_ACTION);
        intent.putExtra(BroadCastData.SCENES_CMD_KEY, cmdinfo);
        // A null or empty pkg leaves the broadcast open to any matching receiver; otherwise only
        // receivers in that package get it.
        if (null != pkg && !TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        // The activity and service bases register with the command permission, so they receive
        // this only when the sending app holds that permission.
        context.sendBroadcast(intent);
        Log.d(TAG, "sendScenesCmd success");
        return true;
    }
}
