/*
 * An Android bound service that lets client processes find, connect to and send commands to a
 * networked device through one shared binder. Binder calls go to the controller singleton as
 * searches, connections and messages carrying key names, text or a screenshot-start request. The
 * controller reports back through the listener methods, which update the known-IP list, the active
 * device and the suspend flag before broadcasting to every registered remote callback. onCreate
 * wires the controller listener and the control object; onDestroy unwires the listener.
 */
package com.obbetia.lafite.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obbetia.deservice.api.SKYMediaManager;
import com.obbetia.deservice.api.def.ObbetiaKeyMap;
import com.obbetia.lafite.demobile.R;
import com.obbetia.lafite.connect.SkyLafiteDevicesCtrl;
import com.obbetia.lafite.service.sogou.IBaseMobileLafites;
import com.obbetia.lafite.service.sogou.SkyLafiteMobileInfo;
import com.obbetia.lafite.service.sogou.SkyLafiteMobileParse;
import com.obbetia.lafite.service.sogou.SkyLafiteScreenShotInfo;
import com.obbetia.lafite.service.sogou.SkyLafiteSougouControl;
import com.obbetia.lafite.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The same instance is handed to the controller as its listener and to the control object as its
 * callback, so events from both land in the methods below.
 */
public class SkyLafiteMobileService extends Service implements SkyLafiteSougouControl.SkyLafiteSougouControlCallback, SkyLafiteDevicesCtrl.OnDeviceSearchConnectListener {

    private final static String TAG = SkyLafiteMobileService.class.getSimpleName();
    /**
     * One binder is created per service instance, so every bound client shares the same callbacks
     * and state.
     */
    private SkyLafiteServiceMobileBinder mBinder;

    private SkyLafiteDevicesCtrl mLafiteDeviceController;

    private Context mContext;

    /**
     * IPs already reported to clients, used to drop repeat device-found events. It is created
     * lazily and is rebuilt whenever a search finishes.
     */
    private List<String> mDevicesList;
    /**
     * Set on a CONNECTED result and cleared on any other result, so it is null before the first
     * connection and after a failed one.
     */
    private DeviceInfo mActiveDevice;
    private SKYMediaManager mSKYMediaManager;

    /**
     * Reset to false whenever the device deactivates; clients read it through getSuspendSupported.
     */
    private boolean isSupportSuspend = false;

    private SkyLafiteSougouControl mSkyLafiteSougouControl;


    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        mContext = this;
        mBinder = new SkyLafiteServiceMobileBinder();
        // The controller comes from getInstance and is shared, so the listener set here must be
        // removed in onDestroy.
        mLafiteDeviceController = SkyLafiteDevicesCtrl.getInstance();
        mLafiteDeviceController.setControllerListener(this);
        mSKYMediaManager = new SKYMediaManager();
        //sougou startup code
        mSkyLafiteSougouControl = new SkyLafiteSougouControl(this);

    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (mSKYMediaManager != null) {
            mSKYMediaManager.destroy();
            mSKYMediaManager = null;
        }
        // Without this the shared controller would keep calling into this destroyed service.
        mLafiteDeviceController.unregisterControllerListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A wake-up start comes through startForegroundService, which on Android 8 and later
        // must be answered with startForeground.
        if (intent != null && intent.getBooleanExtra("wakeup", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            // The channel id is TAG and the notification id is fixed at 1, so repeated wake-up
            // starts reuse the same channel and notification.
            startForeground(1, new Notification.Builder(this, TAG)
                    .setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).build());
        }
        // The start mode is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance created in onCreate.
        return mBinder;
    }

    /**
     * Binder methods run on binder threads, which is one reason the broadcast methods below are
     * synchronized.
     */
    class SkyLafiteServiceMobileBinder extends ISkyLafiteMobileBinder.Stub {

        @Override
        public void registerLafiteCallback(ISkyLafiteMobileCallback cb) throws RemoteException {
            // Null callbacks are ignored; RemoteCallbackList does not add the same callback twice.
            if (cb != null) {
                mCallbacks.register(cb);
            }
        }

        @Override
        public void unregisterLafiteCallback(ISkyLafiteMobileCallback cb) throws RemoteException {
            if (cb != null) {
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public DeviceInfo getActiveDevice() throws RemoteException {
            // Returns null unless the last connect result was CONNECTED.
            return mActiveDevice;
        }


        @Override
        public void searchDevices(boolean isChangedIP) throws RemoteException {
            Log.d(TAG, "searchDevices");
            mLafiteDeviceController.searchDevices(isChangedIP);
        }


        @Override
        public void connectDevice(DeviceInfo device) throws RemoteException {
            Log.d(TAG, "connectDevice: " + (device != null ? device.getIp() : null));
            // A null device is ignored; otherwise only its IP, the phone model and the fixed 5000L
            // are passed on.
            if (device != null) {
                mLafiteDeviceController.connectDevice(device.getIp(), 5000L, Build.MODEL);
            }
        }

        @Override
        public void connectInputIP(String ip) throws RemoteException {
            Log.d(TAG, "connectInputIP: " + ip);
            // The same connect path as connectDevice, with the typed IP passed through unchecked.
            mLafiteDeviceController.connectDevice(ip, 5000L, Build.MODEL);
        }

        @Override
        public void disconnect() throws RemoteException {
            Log.d(TAG, "disconnect");
            mLafiteDeviceController.disconnectDevice();
        }

        @Override
        public boolean getSuspendSupported() throws RemoteException {
            // Reports the flag that onDeviceDeActiveLafite resets.
            return isSupportSuspend;
        }


        @Override
        public void sendKeyCommand(int key) throws RemoteException {
            Log.d(TAG, "ObbetiaKey:" + key);

            // Map the key ordinal to the command name understood by the TV side
            String keyCode = null;
            // key is an ordinal of ObbetiaKey and must lie in 0..values().length-1, or the array
            // index throws. Keys without a case below still reach sendMessage with a null command.
            switch (ObbetiaKeyMap.ObbetiaKey.values()[key]) {
                case SKY_KEY_VOLUME_UP:
                    keyCode = "plus";
                    break;
                case SKY_KEY_VOLUME_DOWN:
                    keyCode = "minus";
                    break;
                case SKY_KEY_LEFT:
                    keyCode = "left";
                    break;
                case SKY_KEY_UP:
                    keyCode = "up";
                    break;
                case SKY_KEY_RIGHT:
                    keyCode = "right";
                    break;
                case SKY_KEY_CENTER:
                    keyCode = "ok";
                    break;
                case SKY_KEY_DOWN:
                    keyCode = "down";
                    break;
                case SKY_KEY_BACK:
                    keyCode = "return";
                    break;
                case SKY_KEY_HOME:
                    keyCode = "home";
                    break;
                case SKY_KEY_MENU:
                    keyCode = "menu";
                    break;
                case SKY_KEY_POWER:
                    keyCode = "power";
                    break;
                default:
                    break;
            }
            // Key names go in the third argument of sendMessage, while text from sendRecognition
            // goes in the first. For example, the ordinal of SKY_KEY_CENTER is sent as "ok".
            if (mLafiteDeviceController != null) {
                mLafiteDeviceController.sendMessage(null, null, keyCode);
            }
        }

        @Override
        public void sendDEServiceCommand(int key) throws RemoteException {
            if (mLafiteDeviceController != null) {
                mLafiteDeviceController.sendMessage(null, null, null);
            }
        }

        @Override
        public void sendTextCommand(String id) throws RemoteException {
            sendRecognition(id);
        }

        @Override
        public void sendScreenShotCommand(String id, int port) throws RemoteException {
            // Only an id equal to the SCREENSHOT_START name, ignoring case, does anything; every
            // other id is dropped.
            if (IBaseMobileLafites.PhoneDataType.SCREENSHOT_START.toString().equalsIgnoreCase(id)) {//chụp ảnh màn hình init data
                SkyLafiteScreenShotInfo skyLafiteScreenShotInfo = new SkyLafiteScreenShotInfo();
                // The phone's own local IP and the caller's port tell the other side where to send
                // the screenshot data.
                skyLafiteScreenShotInfo.setIp(SystemUtils.getLocalIpAddress());
                skyLafiteScreenShotInfo.setPort(port);
                SkyLafiteMobileInfo skyLafiteMobileInfo = SkyLafiteMobileParse.parseLafiteMobileScreenShotStart(skyLafiteScreenShotInfo);
                // The parsed info is serialized with fastjson and sent as ordinary text, the same
                // way sendTextCommand sends its text.
                sendRecognition(JSON.toJSONString(skyLafiteMobileInfo));
            }
        }

        @Override
        public void happyStartSougouRecord() throws RemoteException {
            Log.d(TAG, "happyStartSougouRecord");
            // Start and stop are forwarded to the control object built in onCreate; its results
            // come back through sendRecognition and checkAudioRecordRefused.
            mSkyLafiteSougouControl.startRun();
        }

        @Override
        public void happyStopSougouRecord() throws RemoteException {
            Log.d(TAG, "happyStopSougouRecord");
            mSkyLafiteSougouControl.stopRun();
        }


        @Override
        public void getLafiteAppStatus() throws RemoteException {
            Log.d(TAG, "getLafiteAppStatus");
            // The status goes out as an int ordinal and is broadcast to every registered client,
            // not only the caller.
            callbackOnLafiteAppStatus(IBaseMobileLafites.LafiteAppStatus.INSTALLED.ordinal());
        }

        @Override
        public void installLafiteApp() throws RemoteException {
            Log.d(TAG, "installLafiteApp");
        }
    }

    /*
     * Callback after a device has been found.
     * @param dev:
     * */
    @Override
    public void onDeviceFoundLafite(DeviceInfo dev) {
        Log.i(TAG, "onDeviceFoundLafite: " + dev);
        // Drops devices whose IP is already known. For example, with the list holding one IP, a
        // second found event for that IP notifies no one, while a new IP is added and broadcast.
        // The loop keeps scanning after a match, which does not change the result.
        boolean isADD = true;
        if (mDevicesList != null) {
            for (String ip : mDevicesList) {
                if (ip.equals(dev.getIp())) {
                    isADD = false;
                }
            }
        } else {
            // The first found event creates the list and always counts as new.
            mDevicesList = new ArrayList<String>();
        }
        if (isADD) {
            mDevicesList.add(dev.getIp());
            callbackOnDeviceFound(dev);
        }
    }


    /*
     * 设备查找完毕之后的接口回调
     * @param devList:
     * */
    @Override
    public void onDeviceFinishedSearchingLafite(List<DeviceInfo> devList) {
        Log.i(TAG, "onDeviceFinishedSearchingLafite" + (devList != null ? devList.size() : 0));
        if (mDevicesList == null) {
            mDevicesList = new ArrayList<String>();
        }
        // The finished search replaces the known IPs, so a later found event for a listed IP is
        // suppressed.
        mDevicesList.clear();
        if (devList == null || devList.size() == 0) {
            // An empty or null result reaches clients as null, and the list stays empty.
            callbackOnDevicesSearchFinished(null);
            return;
        } else {
            for (DeviceInfo dev : devList) {
                mDevicesList.add(dev.getIp());
            }
        }
        callbackOnDevicesSearchFinished(devList);

    }


    /*
     * 设备连接返回接口
     * @param dev:
     * @param response:
     * */
    @Override
    public void onDeviceConnectResultLafite(DeviceInfo dev, SkyLafiteDevicesCtrl.ConnectResponse response) {
        Log.i(TAG, "onDeviceConnectResultLafite: " + response + ", device: " + dev);
        // The active device follows the latest result, so any non-CONNECTED response clears it
        // even if a connection existed before.
        if (response == SkyLafiteDevicesCtrl.ConnectResponse.CONNECTED) {
            mActiveDevice = dev;
        } else {
            mActiveDevice = null;
        }
        // Clients are told only when the device has a non-empty IP, and the response enum crosses
        // the binder as its ordinal.
        if (dev != null && !TextUtils.isEmpty(dev.getIp())) {
            callbackOnDeviceConnectResult(dev, response.ordinal());
            boolean isADD = true;
            if (mDevicesList == null) {
                mDevicesList = new ArrayList<String>();
            }
            for (String ip : mDevicesList) {
                if (dev.getIp().equals(ip)) {
                    isADD = false;
                }
            }
            // A connected IP is added to the known list so a later found event for it is not
            // reported as new.
            if (isADD) {
                mDevicesList.add(dev.getIp());
            }
        }
    }


    /*
     * Return of the device's data interface.
     * @param dev:
     * @param result:
     * */
    @Override
    public void onReceiveDataLafite(DeviceInfo dev, String result) {
        // Incoming data is only logged and is not forwarded to clients.
        Log.e(TAG, "onReceiveDataLafite: target = " + dev
                + ", result = " + result);
    }


    /*
     * Device that has been activated.
     * @param dev:
     * */
    @Override
    public void onDeviceActiveLafite(DeviceInfo dev) {
        Log.i(TAG, "onDeviceActiveLafite: " + dev);
        // Passes the event straight to every registered client.
        callbackOnDeviceActive(dev);
    }


    /*
     * Device that has been de-activated.
     * @param dev:
     * @param connectLost: true when the heartbeat was lost; clients are told whether it was manual.
     * */
    @Override
    public void onDeviceDeActiveLafite(DeviceInfo dev, boolean connectLost) {
        Log.i(TAG, "onDeviceDeActiveLafite: " + dev);
        // Suspend support is cleared before clients are told, so a client that queries it during
        // the callback already sees false.
        isSupportSuspend = false;
        // Clients get the inverse of connectLost: a lost heartbeat (true) arrives as
        // otherClientRequest false, and a deliberate disconnect arrives as true.
        callbackOnDeviceInactive(dev, !connectLost);
    }

    @Override
    public void sendRecognition(String text) {
        if (mLafiteDeviceController != null) {
            // Text goes in the first argument of sendMessage; the key slot stays null.
            mLafiteDeviceController.sendMessage(text,null,null);
        }
    }

    @Override
    public void checkAudioRecordRefused() {
        // Passes the refusal straight to every registered client.
        callbackOnAudioRecordRefused();
    }

    /**
     * RemoteCallbackList drops callbacks whose client process has died. beginBroadcast must always
     * be followed by finishBroadcast, which is why each broadcast below closes it in finally.
     * Broadcasts come from binder, receiver, handler and keep-alive threads, and only one may be
     * open at a time, so the methods below are synchronized.
     */
    final RemoteCallbackList<ISkyLafiteMobileCallback> mCallbacks = new RemoteCallbackList<ISkyLafiteMobileCallback>();

    /**
     * Each broadcast follows one pattern. It counts the live callbacks, calls each in order, and
     * any exception, including a RemoteException from one client, ends the loop for the remaining
     * clients, while finally still closes the broadcast.
     */
    private synchronized void callbackOnDeviceFound(DeviceInfo device) {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    mCallbacks.getBroadcastItem(i).onDeviceFound(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * A null list means the search found nothing.
     */
    private synchronized void callbackOnDevicesSearchFinished(List<DeviceInfo> devices) {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    mCallbacks.getBroadcastItem(i).onDevicesSearchFinished(devices);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * The response is the ordinal of ConnectResponse, so both sides must share the same enum
     * order.
     */
    private synchronized void callbackOnDeviceConnectResult(DeviceInfo device, int response) {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    mCallbacks.getBroadcastItem(i).onDeviceConnectResult(device, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }

    private synchronized void callbackOnDeviceActive(DeviceInfo device) {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    Log.e(TAG, "--callbackOnDeviceActive--" + i);
                    mCallbacks.getBroadcastItem(i).onDeviceActive(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * otherClientRequest is true when the deactivation was not caused by a lost connection.
     */
    private synchronized void callbackOnDeviceInactive(DeviceInfo device, boolean otherClientRequest) {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    Log.e(TAG, "--callbackOnDeviceInactive--" + i);
                    mCallbacks.getBroadcastItem(i).onDeviceInactive(device, otherClientRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }

    private synchronized void callbackOnAudioRecordRefused() {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    Log.e(TAG, "--callbackOnAudioRecordRefused--" + i);
                    mCallbacks.getBroadcastItem(i).onAudioRecordRefused();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * status is the ordinal of LafiteAppStatus.
     */
    private synchronized void callbackOnLafiteAppStatus(int status) {
        if (mCallbacks != null) {
            try {
                final int N = mCallbacks.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    Log.e(TAG, "--callbackOnLafiteAppStatus--" + i);
                    mCallbacks.getBroadcastItem(i).onLafiteAppStatus(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }


}
