/*
 * Holds process-wide protocol state in static fields: the data format the connect path last chose
 * (OLD or NEW, NEW until set), whether the device model is TVPiTV, and two channel flags that
 * every version change resets.
 */
package com.obbetia.deservice;

public class SRTDEVersion {
    public static final String SRTDEDATA_VERSION_OLD = "OLD";
    public static final String SRTDEDATA_VERSION_NEW = "NEW";
    public static boolean hasChannelServer = false;
    public static boolean hasInitChannel = false;
    private static boolean isTVPiTV = false;
    private static String deVersion = SRTDEVersion.SRTDEDATA_VERSION_NEW;

    public synchronized static void setDEVersion(String version){
        deVersion = version;
        resetChannelSign();
    }

    public synchronized static String getDEVersion(){
        return deVersion;
    }



    public synchronized static boolean isNewVersion() {
        return deVersion.equals(SRTDEVersion.SRTDEDATA_VERSION_NEW);
    }

    public synchronized static boolean isTVPiTV() {
        return isTVPiTV;
    }

    public synchronized static void initTVPieTVFlag(String models) {
        // Only the exact string TVPiTV sets the flag; any other value, including null, clears it.
        if ("TVPiTV".equals(models)) {
            isTVPiTV = true;
        } else {
            isTVPiTV = false;
        }
    }

    private synchronized static void resetChannelSign() {
        hasChannelServer = false;
        hasInitChannel = false;
    }
}
