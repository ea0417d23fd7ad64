/*
 * Holder pairing a DeviceInfo with an int status code, set at construction or through the setters,
 * with no checks on either value.
 */
package com.obbetia.lafite.service;

public class DeviceInfoWithStatus {
    public DeviceInfoWithStatus() {
        super();
    }
    private DeviceInfo deviceInfo;
    /**
     * No meaning is fixed for the status values here; 0 is what the no-argument constructor
     * leaves.
     */
    private int status;
    public DeviceInfoWithStatus(DeviceInfo deviceInfo, int status) {
        super();
        this.deviceInfo = deviceInfo;
        this.status = status;
    }
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

}
