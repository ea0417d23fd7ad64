/*
 * Keeps one process-wide bridge between the app's screens and a bound remote service that finds
 * and drives devices over the network. UI calls become binder commands, and most are blocked by a
 * network flag that a connectivity broadcast receiver keeps current. Results return through a
 * binder callback object, which updates the shared status, connected device and device list, then
 * posts to a handler so the registered listener sets run on the thread that created the manager.
 * Commands do nothing until startAndBindService has delivered a binder, and network tracking needs
 * registerReceiver.
 */
package com.obbetia.lafite.connect;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.obbetia.deservice.ConnectResponse;
import com.obbetia.lafite.demobile.R;
import com.obbetia.lafite.demobile.widget.AutoHideDialog;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.service.ISkyLafiteMobileBinder;
import com.obbetia.lafite.service.ISkyLafiteMobileCallback;
import com.obbetia.lafite.service.SkyLafiteMobileService;
import com.obbetia.lafite.service.sogou.IBaseMobileLafites;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConnectionManager {

    private final static String TAG = DeviceConnectionManager.class.getSimpleName();

    /**
     * Lazily created by getInstance and never reset, so every caller shares one manager.
     */
    private static DeviceConnectionManager sDeviceConnectionManager;

    /**
     * Only the context from the first getInstance call is kept; it reads preferences and strings,
     * registers the receiver and shows the network dialog.
     */
    private Context mContext;

    /**
     * Null until onServiceConnected, and null again after unbind or disconnect; each command
     * checks it and does nothing while it is null.
     */
    private ISkyLafiteMobileBinder mService;

    /**
     * Rebuilt after each search with the connected device at index 0, and handed to scan listeners
     * as is.
     */
    private List<DeviceInfo> mDeviceInfoList;
    /**
     * Set on a CONNECTED result; cleared when a failure, refusal or inactive report names the same
     * IP, and on every network change.
     */
    private DeviceInfo mConnectedDevice;


    /**
     * Holds one of the STATUS_ constants. Posted runnables read this field when they run, not when
     * they are posted, so a listener gets the latest value.
     */
    private int mStatus;
    /**
     * Set only by a non-manual inactive report; each connect attempt, connect result, active
     * report and network change resets it.
     */
    private boolean mDisconnectByHeartbeat;

    /**
     * CONNECTING is set locally before a request; COMPLETE, FAILED and REFUSED come from the
     * connect result; ACTIVE and INACTIVE come from later reports or the network receiver.
     */
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECT_COMPLETE = 2;
    public static final int STATUS_CONNECT_ACTIVE = 3;
    public static final int STATUS_CONNECT_INACTIVE = 4;
    public static final int STATUS_CONNECT_FAILED = 5;
    public static final int STATUS_CONNECT_REFUSED = 6;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that built the
     * manager; every listener dispatch goes through it.
     */
    private Handler mHandler;

    /**
     * Sets keep each listener once, in the order added, and are iterated inside posted runnables.
     */
    private LinkedHashSet<DeviceConnectCallback> connectCallbacks;
    /**
     * Every method gets the device plus mStatus as it stands when the posted runnable runs.
     */
    public interface DeviceConnectCallback {
        void onDeviceConnectResult(DeviceInfo device, int status);
        void onDeviceActive(DeviceInfo device, int status);
        void onDeviceInactive(DeviceInfo device, int status);
    }
    /**
     * This set and connectCallbacks are emptied when the service disconnects; the other listener
     * sets are kept.
     */
    private LinkedHashSet<DeviceScanCallback> scanCallbacks;
    /**
     * onNetChangeStartScan is fired on every connectivity broadcast, before any reconnect or
     * rescan.
     */
    public interface DeviceScanCallback {
        void onDevicesSearchFinished(List<DeviceInfo> deviceInfoList);
        void onDeviceFound(DeviceInfo device);
        void onNetChangeStartScan();
    }

    /**
     * Set from the ordinal sent with each app status report; starts as INSTALLED.
     */
    private IBaseMobileLafites.LafiteAppStatus mLafiteAppStatus = IBaseMobileLafites.LafiteAppStatus.INSTALLED;
    private LinkedHashSet<AppStatusCallback> appStatusCallbacks;
    public interface AppStatusCallback {
        void onLafiteAppStatus(int status);
        void onDownloadAppProcessCallback(int percent);
        void onInstallAppStatusCallback(int result);
    }

    private LinkedHashSet<AudioRecordRefusedCallback> audioRecordRefusedCallbacks;
    public interface AudioRecordRefusedCallback {
        void onAudioRecordRefused();
    }

    /**
     * Not blocked by the network check, so no dialog is shown; stopRecord works the same way.
     */
    public void startRecord(){
        try {
            if(mService != null){
                mService.happyStartSougouRecord();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    public void stopRecord(){
        try {
            if(mService != null){
                mService.happyStopSougouRecord();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private DeviceConnectionManager(Context context) {
        mContext = context;
        // Binds dispatch to the constructing thread.
        mHandler = new Handler();
        // Copy-on-write: the service's threads refill it while listeners on the handler thread
        // iterate it.
        mDeviceInfoList = new CopyOnWriteArrayList<DeviceInfo>();
        connectCallbacks = new LinkedHashSet<>();
        scanCallbacks = new LinkedHashSet<>();
        audioRecordRefusedCallbacks = new LinkedHashSet<>();
        appStatusCallbacks = new LinkedHashSet<>();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context argument matters only
     * on that first call.
     */
    public synchronized static DeviceConnectionManager getInstance(Context context) {
        if (sDeviceConnectionManager == null) {
            sDeviceConnectionManager = new DeviceConnectionManager(context);
        }
        return sDeviceConnectionManager;
    }

    private void showToast(String tips, boolean success) {
    }

    /**
     * Same as scanDevices(false). Devices arrive later through mCallback's onDeviceFound and
     * onDevicesSearchFinished.
     */
    public void scanDevices() {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.searchDevices(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * isNetChange goes unchanged to the service; the network receiver passes true.
     */
    public void scanDevices(boolean isNetChange) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.searchDevices(isNetChange);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts CONNECTING to listeners before the remote request, so screens can show progress; the
     * real outcome comes back through mCallback.onDeviceConnectResult.
     */
    public void connectDevice(final DeviceInfo device) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mStatus = STATUS_CONNECTING;
                // Cleared so isDisconnectByHeartbeat reports false while a new attempt is running.
                mDisconnectByHeartbeat = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DeviceConnectCallback callback : connectCallbacks) {
                            callback.onDeviceConnectResult(device, mStatus);
                        }
                    }
                });

                mService.connectDevice(device);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void connectInputIP(final String deviceIP) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mStatus = STATUS_CONNECTING;
                mDisconnectByHeartbeat = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceInfo info = new DeviceInfo();
                        info.setIp(deviceIP);
                        info.setName(deviceIP);
                        info.setType(deviceIP);
                        for (DeviceConnectCallback callback : connectCallbacks) {
                            callback.onDeviceConnectResult(info, mStatus);
                        }
                    }
                });

                mService.connectInputIP(deviceIP);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no binder is held and when the remote call throws, so callers can't
     * tell those from a real "not supported".
     */
    public boolean isSupportSuspend(){
        try{
            if(mService != null){
                return mService.getSuspendSupported();
            }
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like the other send methods, this shows the network dialog and sends nothing while the
     * network flag is false.
     */
    public void sendKeyCommand(int key) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.sendKeyCommand(key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendTextCommand(String cmd) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.sendTextCommand(cmd);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendScreenShotCommand(String cmd, int port) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.sendScreenShotCommand(cmd, port);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendDEServiceCommand(int key) {
        try {
            if (!showNetworkBlocked() && mService != null) {
                mService.sendDEServiceCommand(key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not blocked by the network check.
     */
    public void installLafiteApp() {
        try {
            if (mService != null) {
                mService.installLafiteApp();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized DeviceInfo getConnectedDeviceInfo() {
        return mConnectedDevice;
    }

    public synchronized int getCurrentStatus() {
        return mStatus;
    }

    public synchronized void setCurrentStatus(int status) {
        mStatus = status;
    }

    /**
     * True only when all three hold: status is INACTIVE, the last inactive report was not manual,
     * and no connected device remains. A non-manual inactive report for the connected IP gives
     * true; a manual one gives false.
     */
    public synchronized boolean isDisconnectByHeartbeat() {
        Log.d(TAG, "isDisconnectByHeartbeat status = " + mStatus + ", disconnectByHeartbeat = " + mDisconnectByHeartbeat);
        return mStatus == STATUS_CONNECT_INACTIVE && mDisconnectByHeartbeat && mConnectedDevice == null;
    }

    /**
     * Returns the live list rather than a copy, so later clears and rebuilds show through it.
     */
    public synchronized List<DeviceInfo> getDeviceInfoList() {
        return mDeviceInfoList;
    }

    public synchronized void setConnectedDeviceInfo(DeviceInfo device) {
        mConnectedDevice = device;
    }

    /**
     * The callbacks later clear the list and insert at index 0, so a replacement list must allow
     * both.
     */
    public synchronized void setDeviceInfoList(List<DeviceInfo> deviceList) {
        mDeviceInfoList = deviceList;
    }

    /**
     * Adding the same listener twice has no effect, since the sets hold each listener once.
     */
    public void addDeviceConnectCallback(DeviceConnectCallback callback) {
        connectCallbacks.add(callback);
    }

    public void removeDeviceConnectCallback(DeviceConnectCallback callback) {
        connectCallbacks.remove(callback);
    }

    public void addDeviceScanCallback(DeviceScanCallback callback) {
        scanCallbacks.add(callback);
    }

    public void removeDeviceScanCallback(DeviceScanCallback callback) {
        scanCallbacks.remove(callback);
    }

    public void addAudioRecordRefusedCallback(AudioRecordRefusedCallback callback) {
        audioRecordRefusedCallbacks.add(callback);
    }

    public void removeAudioRecordRefusedCallback(AudioRecordRefusedCallback callback) {
        audioRecordRefusedCallbacks.remove(callback);
    }

    public void addAppStatusCallbacks(AppStatusCallback callback) {
        appStatusCallbacks.add(callback);
    }

    public void removeAppStatusCallbacks(AppStatusCallback callback) {
        appStatusCallbacks.remove(callback);
    }

    /**
     * startService keeps the service running apart from this binding; BIND_AUTO_CREATE creates it
     * if needed. The binder comes back later through mConnection, and any exception is only
     * logged.
     */
    public void startAndBindService(Context context) {
        try {
            Log.d(TAG, "startAndBindService");
            Intent intent = new Intent(context, SkyLafiteMobileService.class);
            context.startService(intent);
            context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception, such as unbinding a connection that was never bound, is logged and leaves
     * mService as it was.
     */
    public void unbindService(Context context) {
        try {
            context.unbindService(mConnection);
            // No onServiceDisconnected follows an unbind, so the binder is dropped here: the next
            // bind may reach a new service instance, whose binder onServiceConnected must take.
            mService = null;
            Log.d(TAG, "unbindService: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the binder when binding succeeds and loses it when the service process goes away.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: " + name.toString());
            try {
                // The binder is taken only while none is held (the first connection, or after an
                // unbind or a disconnect), and only then is a scan started. Registration and the
                // last-device reconnect run on every call.
                if (mService == null) {
                    Log.d(TAG, "onServiceConnected: scanDevices");
                    mService = ISkyLafiteMobileBinder.Stub.asInterface(service);
                    mService.registerLafiteCallback(mCallback);
                    scanDevices();
                }

                // After registration, the last IP saved by a successful connect is reconnected
                // each time the service connects.
                mService.registerLafiteCallback(mCallback);
                String ip = CommonSharedPreference.getLastDevice(mContext);
                // TextUtils.isEmpty also covers null, so either empty or missing preferences skip
                // the reconnect.
                if(ip != null && !TextUtils.isEmpty(ip)){
                    connectInputIP(ip);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            try {
                // A dead binder makes this throw; the exception is caught so the cleanup below
                // still runs.
                mService.unregisterLafiteCallback(mCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dropped even if unregistering throws (a dead binder does), so the next
            // onServiceConnected takes the new binder.
            mService = null;
            // After a rebind, screens must add their connect and scan listeners again; app-status
            // and audio listeners survive.
            mDeviceInfoList.clear();
            connectCallbacks.clear();
            scanCallbacks.clear();
        }
    };

    /**
     * Methods run on binder threads; each updates shared state there, then posts listener dispatch
     * to mHandler.
     */
    private ISkyLafiteMobileCallback mCallback = new ISkyLafiteMobileCallback.Stub() {
        @Override
        public void onDeviceFound(final DeviceInfo device) {
            Log.d(TAG, "onDeviceFound " + device.getIp());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceScanCallback callback : scanCallbacks) {
                        callback.onDeviceFound(device);
                    }
                }
            });
        }

        @Override
        public void onDevicesSearchFinished(List<DeviceInfo> devices) {
            // A non-empty result rebuilds the list in service order with the connected device
            // moved first: results [A, B, C] with B connected give [B, A, C]. A null or empty
            // result clears the list and listeners get it empty. When the network flag is false,
            // the list is cleared and the method returns without notifying anyone.
            if (devices != null && !devices.isEmpty()) {
                mDeviceInfoList.clear();
                if(!isNetConnectOk){
                    return;
                }
                for(DeviceInfo info :devices){

                    Log.i(TAG, "search device name = " + info.getName() + ", ip = " + info.getIp());
                    // Matching uses DeviceInfo.equals, not an IP comparison.
                    if(info.equals(mConnectedDevice)){
                        mDeviceInfoList.add(0, info);
                    }else{
                        mDeviceInfoList.add(info);
                    }
                }

                Log.d(TAG, "connected device: " + mConnectedDevice);
            }else{
                mDeviceInfoList.clear();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceScanCallback callback : scanCallbacks) {
                        callback.onDevicesSearchFinished(mDeviceInfoList);
                    }
                }
            });
        }

        @Override
        public void onDeviceConnectResult(final DeviceInfo device, final int response) {
            Log.d(TAG, "onDeviceConnectResult: " + device);
            // Response ordinals map to status: CONNECTED gives COMPLETE and stores the device,
            // FAILED gives FAILED, and any other value gives REFUSED. The connected device is
            // cleared only if the reported IP matches it, so a failed attempt at another device
            // keeps the current connection.
            if (response == ConnectResponse.CONNECTED.ordinal()) {
                mStatus = STATUS_CONNECT_COMPLETE;
                mConnectedDevice = device;
                CommonSharedPreference.add(mContext, device.getIp());
                CommonSharedPreference.setConnectDevice(mContext, device.getName());
                // This saved IP is what onServiceConnected and the network receiver reconnect to.
                CommonSharedPreference.setLastDevice(mContext , device.getIp());
            } else if (response == ConnectResponse.FAILED.ordinal()) {
                mStatus = STATUS_CONNECT_FAILED;
                if (device.getIp() != null && mConnectedDevice != null && device.getIp().equals(mConnectedDevice.getIp())) {
                    mConnectedDevice = null;
                    // The stored name goes back to the device_name string resource when the
                    // connection ends.
                    CommonSharedPreference.setConnectDevice(mContext, mContext.getString(R.string.device_name));
                }
            } else {
                mStatus = STATUS_CONNECT_REFUSED;
                if (device.getIp() != null && mConnectedDevice != null && device.getIp().equals(mConnectedDevice.getIp())) {
                    mConnectedDevice = null;
                    CommonSharedPreference.setConnectDevice(mContext, mContext.getString(R.string.device_name));
                }
            }
            mDisconnectByHeartbeat = false;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceConnectCallback callback : connectCallbacks) {
                        callback.onDeviceConnectResult(device, mStatus);
                    }
                }
            });
        }

        @Override
        public void onDeviceActive(final DeviceInfo device) {
            mStatus = STATUS_CONNECT_ACTIVE;
            mDisconnectByHeartbeat = false;
            boolean needRefreshAllList = false;
            // The list is reordered whenever the device is not already first. With [A, B, C] and C
            // active, indexOf gives 2 and the rebuild yields [C, A, B]. A device missing from the
            // list (index -1) is not added, but listeners still get the list again.
            if(mDeviceInfoList.indexOf(device) !=0 ){
                /**
                 * 机器与设备处于同一网络下，设备能够被搜索到且心跳正常，但其在列表中未被置顶
                 * 则刷新列表并置顶
                 */
                needRefreshAllList = true;
                // Copied first because the list is cleared before the rebuild reads it.
                List<DeviceInfo> tmpDeviceList = new ArrayList<>();
                tmpDeviceList.addAll(mDeviceInfoList);
                mDeviceInfoList.clear();
                for(DeviceInfo info: tmpDeviceList){
                    Log.i(TAG, "onDeviceActive search device name = " + device.getName() + ", ip = " + device.getIp());
                    if(info.equals(device)){
                        mDeviceInfoList.add(0, device);
                    }else{
                        mDeviceInfoList.add(info);
                    }
                }
            }
            // Final copy so the posted runnable can capture it.
            final boolean refreshAllDeviceList = needRefreshAllList;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceConnectCallback callback : connectCallbacks) {
                        callback.onDeviceActive(device, mStatus);
                    }

                    // Scan listeners hear about it only when the order changed.
                    if (refreshAllDeviceList) {
                        for (DeviceScanCallback callback : scanCallbacks) {
                            callback.onDevicesSearchFinished(mDeviceInfoList);
                        }
                    }
                }
            });
        }

        @Override
        public void onDeviceInactive(final DeviceInfo device, boolean isManual) {
            Log.d(TAG, "onDeviceInactive: " + device);
            mStatus = STATUS_CONNECT_INACTIVE;
            // Clears the connected device only when the reported IP matches it; a null device or
            // IP leaves it set.
            if (device != null && device.getIp() != null && mConnectedDevice != null && device.getIp().equals(mConnectedDevice.getIp())) {
                mConnectedDevice = null;
                CommonSharedPreference.setConnectDevice(mContext, mContext.getString(R.string.device_name));
            }
            // A manual report leaves the flag as it was rather than clearing it.
            if (!isManual) {
                mDisconnectByHeartbeat = true;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceConnectCallback callback : connectCallbacks) {
                        callback.onDeviceInactive(device, mStatus);
                    }
                }
            });
        }

        @Override
        public void onAudioRecordRefused() throws RemoteException {
            Log.e(TAG, "onAudioRecordRefused");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioRecordRefusedCallback callback : audioRecordRefusedCallbacks) {
                        callback.onAudioRecordRefused();
                    }
                }
            });
        }

        @Override
        public void onLafiteAppStatus(final int status) throws RemoteException {
            Log.d(TAG, "onLafiteAppStatus: " + status);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusCallback callback : appStatusCallbacks) {
                        // The int is used as an index into LafiteAppStatus.values(). Because the
                        // store sits inside the loop, it happens only when at least one app-status
                        // listener is registered.
                        mLafiteAppStatus = IBaseMobileLafites.LafiteAppStatus.values()[status];
                        callback.onLafiteAppStatus(status);
                    }
                }
            });
        }

        @Override
        public void onDownloadAppProcessCallback(final int result) throws RemoteException {
            // Values go to listeners unchanged; the install callback below works the same way.
            Log.d(TAG, "onDownloadAppProcessCallback: " + result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusCallback callback : appStatusCallbacks) {
                        callback.onDownloadAppProcessCallback(result);
                    }
                }
            });
        }

        @Override
        public void onInstallAppStatusCallback(final int result) throws RemoteException {
            Log.d(TAG, "onInstallAppStatusCallback: " + result);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AppStatusCallback callback : appStatusCallbacks) {
                        callback.onInstallAppStatusCallback(result);
                    }
                }
            });
        }

    };


    /** 网络状态变化广播接收器 **/
    private boolean isNetConnectOk = true;
    /**
     * Each connectivity broadcast, whether the network came up or went down, resets the status to
     * INACTIVE, forgets the connected device and empties the list without a search-finished
     * notice. It then sets the network flag and notifies scan listeners. When connected, it
     * reconnects the last saved IP and rescans with isNetChange true.
     */
    BroadcastReceiver mNetChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network, meaning none, counts as disconnected along with unavailable
            // or unconnected ones.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            Log.d(TAG, "onReceive networkInfo: " + networkInfo);

            /**网络改变，重置连接状态并清空设备列表 **/
            mStatus = STATUS_CONNECT_INACTIVE;
            mDisconnectByHeartbeat = false;
            mConnectedDevice = null;
            CommonSharedPreference.setConnectDevice(mContext, mContext.getString(R.string.device_name));
            if (mDeviceInfoList != null)
                mDeviceInfoList.clear();

            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {

                isNetConnectOk = true;
            } else {
                isNetConnectOk = false;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DeviceScanCallback callback : scanCallbacks) {
                        callback.onNetChangeStartScan();
                    }
                }
            });
            /**有网络，进行搜索乐菲 **/
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {

                Log.d(TAG, "network is connected!");
                // The flag was just set to true, so showNetworkBlocked lets both the reconnect and
                // the scan through.
                String ip = CommonSharedPreference.getLastDevice(context);
                if(ip != null && !TextUtils.isEmpty(ip)){
                    connectInputIP(ip);
                }
                scanDevices(true);

            }

        }
    };

    /**
     * Registers on the kept context, so the receiver lives as long as that context unless
     * unregisterReceiver is called.
     */
    public void registerReceiver() {

        /**加入网络状态变化监听action **/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetChangedReceiver, intentFilter);

    }

    /**
     * The field is nulled after unregistering, so a second call does nothing.
     */
    public void unregisterReceiver() {
        if (mNetChangedReceiver != null) {
            mContext.unregisterReceiver(mNetChangedReceiver);
            mNetChangedReceiver = null;
        }
    }

    /**
     * Despite being a query, it shows a centered dialog with the network_hint text each time a
     * blocked call is made while offline, then returns true to stop that call.
     */
    public boolean showNetworkBlocked() {
        if (!isNetConnectOk) {
            AutoHideDialog netDialog = AutoHideDialog.makeText(mContext,
                    mContext.getString(R.string.network_hint),
                    Toast.LENGTH_SHORT);

            netDialog.setGravity(Gravity.CENTER, 0, 0);
            netDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Reads the same flag without showing any dialog.
     */
    public boolean isNetworkConnect() {
        return isNetConnectOk;
    }
}
