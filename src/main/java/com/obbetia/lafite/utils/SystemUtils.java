package com.obbetia.lafite.utils;

import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SystemUtils {

    private final static String TAG = SystemUtils.class.getSimpleName();

    /**
     * Returns the first non-loopback, non-IPv6 address of the phone in dotted form, or null if
     * none was found.
     */
    public static String getLocalIpAddress() {
        String ip = null;
        try {
            String str = null;
            boolean isLoop = false;

            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces(); networkInterfaces
                         .hasMoreElements(); ) {
                NetworkInterface nif = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = nif
                        .getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    str = inetAddress.getHostAddress();
                    isLoop = inetAddress.isLoopbackAddress();
                    Log.d(TAG, "getLocalHostIp str = " + str + ", isLoop = "
                            + isLoop);
                    if (inetAddress instanceof Inet6Address) {
                        Log.d(TAG, "getLocalHostIp inet6Address");
                        // IPv6 addresses are skipped
                        continue;
                    } else if (inetAddress instanceof Inet4Address) {
                        Log.d(TAG, "getLocalHostIp inet4Address");
                    }
                    // Addresses that are neither IPv4 nor IPv6 also reach this check.
                    if (!inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress().toString();
                        Log.d(TAG, "getLocalHostIp ip = " + ip);
                        return ip;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.d(TAG, "hostIp: " + ip);
        return ip;
    }
}
