package com.obbetia.lafite.service;

import com.obbetia.lafite.service.DeviceInfo;

interface ISkyLafiteMobileCallback {
    void onDeviceFound(in DeviceInfo device);
    void onDevicesSearchFinished(in List<DeviceInfo> devices);
    void onDeviceConnectResult(in DeviceInfo device, int response);
    void onDeviceActive(in DeviceInfo device);
    void onDeviceInactive(in DeviceInfo device, boolean isManual);
    void onAudioRecordRefused();
    void onLafiteAppStatus(int status);
    void onDownloadAppProcessCallback(int percent);
    void onInstallAppStatusCallback(int result);
}
