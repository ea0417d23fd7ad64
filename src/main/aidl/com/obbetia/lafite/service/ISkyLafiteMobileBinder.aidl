package com.obbetia.lafite.service;

import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.service.ISkyLafiteMobileCallback;

interface ISkyLafiteMobileBinder {
    void registerLafiteCallback(ISkyLafiteMobileCallback cb);
    void unregisterLafiteCallback(ISkyLafiteMobileCallback cb);
    DeviceInfo getActiveDevice();
    void searchDevices(boolean isChangedIP);
    void connectDevice(in DeviceInfo device);
    void connectInputIP(String ip);
    void disconnect();
    boolean getSuspendSupported();
    void sendKeyCommand(int key);
    void sendDEServiceCommand(int key);
    void sendTextCommand(String id);
    void sendScreenShotCommand(String id, int port);
    void happyStartSougouRecord();
    void happyStopSougouRecord();
    void getLafiteAppStatus();
    void installLafiteApp();
}
