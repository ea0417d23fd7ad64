package com.obbetia.deservice.api.data;

/**
 * The firmware package SKYSystemManager.updateSystem sends to the device.
 */
public class DongleNetInfo {
    public String downloadUrl;
    public String md5;
    public String fileSize;
    public String finalVersion;
    public String packageOwner;
}
