/*
 * Reads one string value from this app's manifest application meta-data.
 */
package com.obbetia.srtnj.skyvoicesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SkyMetaUtil {
    private static final String TAG = "SkyMetaUtil";
    public static final String APP_ID_KEY = "OBBETIA_SRTNJ_VOICE_KEY";

    public static String getMetaData(Context context, String key) {
        // Stays "" if the lookup throws, for example when the manifest has no meta-data and
        // metaData is null; a missing key with metaData present makes getString return null
        // instead.
        String value = "";
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
