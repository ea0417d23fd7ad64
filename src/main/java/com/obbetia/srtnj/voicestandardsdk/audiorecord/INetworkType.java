/*
 * Integer network-type codes, where -1 marks an error and 0 an unknown type.
 */
package com.obbetia.srtnj.voicestandardsdk.audiorecord;

public interface INetworkType {
    public static final int NETWORK_ERROR = -1;
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
}
