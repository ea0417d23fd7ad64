/*
 * getPhoneInfo packs the device model, SDK level, operator name, active network type and subtype
 * into one semicolon-separated string. getNetworkType reads that string back by field position to
 * pick an INetworkType code, so the two must keep the same field order. isNetworkAvailable is a
 * static check of the active network.
 */
package com.evrovan.speech.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obbetia.srtnj.voicestandardsdk.audiorecord.INetworkType;

/**
 * Describes the phone and its active network. Uses only ConnectivityManager and the operator
 * name, so it needs ACCESS_NETWORK_STATE but not READ_PHONE_STATE.
 */
public class NetworkInfoHelper {

    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;

    public NetworkInfoHelper(TelephonyManager telephonyManager, ConnectivityManager connectivityManager, Context context) {
        this.telephonyManager = telephonyManager;
        this.connectivityManager = connectivityManager;
    }

    public static boolean isNetworkAvailable(ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return "model;sdk;operator;type;subtype", e.g. "Pixel;28;CMCC;MOBILE;13"; type is NONE
     * without a network
     */
    public String getPhoneInfo() {
        // A null manager gives an empty operator name, type NONE or subtype 0 instead of an
        // exception.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        String operator = telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
        // A network that exists but is not connected is still reported as NONE, though its subtype
        // is kept.
        String type = info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        int subtype = info == null ? 0 : info.getSubtype();
        return Build.MODEL + ";" + Build.VERSION.SDK_INT + ";" + operator + ";" + type + ";" + subtype;
    }

    /**
     * @return an INetworkType code for a getPhoneInfo() text
     */
    public int getNetworkType(String phoneInfo) {
        // The limit -1 keeps trailing empty fields, so a blank operator still yields five parts;
        // fewer than five, or type NONE, gives NETWORK_ERROR.
        String[] parts = phoneInfo == null ? new String[0] : phoneInfo.split(";", -1);
        if (parts.length < 5 || "NONE".equals(parts[3])) {
            return INetworkType.NETWORK_ERROR;
        }
        // Any connected non-mobile type, such as WIFI, gives NETWORK_UNKNOWN.
        if (!"MOBILE".equalsIgnoreCase(parts[3])) {
            return INetworkType.NETWORK_UNKNOWN;
        }
        // parts[4] must parse as an int or this throws NumberFormatException. Example: subtype 13
        // (LTE) is in neither list and falls to NETWORK_UNKNOWN.
        switch (Integer.parseInt(parts[4])) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return INetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return INetworkType.NETWORK_3G;
            default:
                return INetworkType.NETWORK_UNKNOWN;
        }
    }
}
