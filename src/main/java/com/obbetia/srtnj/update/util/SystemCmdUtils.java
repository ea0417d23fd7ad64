package com.obbetia.srtnj.update.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Device facts sent with the version check.
 */
public class SystemCmdUtils {

    /**
     * The Wi-Fi MAC as the system reports it (recent systems give 02:00:00:00:00:00), or "".
     */
    public static String getDeviceMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSkyModel(Context context) {
        return Build.MODEL;
    }

    public static String getSkyType(Context context) {
        return Build.DEVICE;
    }

    public static int getAppVersionCode(Context context) {
        return SkyUpdateUtil.getVersionCode(context);
    }
}
