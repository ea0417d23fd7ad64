package com.obbetia.deservice.api;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTDEBCData;
import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEExecutor;
import com.obbetia.deservice.SRTDENewServiceListener;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEUDPServiceClient;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.util.SKYLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DE hub: one client for the process, the current device, and the listeners that get the
 * device's replies. Building it opens no socket and starts no thread.
 */
public class SKYDeviceController implements SRTDENewServiceListener {

    /**
     * Replies {"type":"response"} go to onReceiveQueryInfo and {"type":"notify"} to
     * onReceiveNotifyInfo, with the message's "cmd" as action and its "param" as data. From an OLD
     * device, "@str:" text with action=notify is a notify and any other a reply, with its "attr"
     * or else "command" as action and its "value" as data.
     */
    public interface SRTDEQueryInfoListener {
        void onReceiveNotifyInfo(String service, String action, String data);

        void onReceiveQueryInfo(String service, String action, String data);
    }

    private static SKYDeviceController sharedController = null;

    private SRTDEUDPServiceClient mDEClient = new SRTDEUDPServiceClient();
    private CopyOnWriteArrayList<SRTDEQueryInfoListener> mListeners = new CopyOnWriteArrayList<SRTDEQueryInfoListener>();
    private volatile Device mCurrentDevice = null;

    private SKYDeviceController() {
        mDEClient.setSRTDENewServiceListener(this);
    }

    public static synchronized SKYDeviceController sharedDevicesController() {
        if (sharedController == null) {
            sharedController = new SKYDeviceController();
        }
        return sharedController;
    }

    public class ControllerClient {

        /**
         * A caller finds and connects a device here: findSps(timeout, listener) and findSp(),
         * then connectSP(listener, device, timeout, clientName).
         */
        public SRTDEUDPServiceClient getDEClient() {
            return mDEClient;
        }

        /**
         * Made on first use: the executor's constructor builds a ControllerClient and calls
         * getDEClient, so neither may reach here.
         */
        public SRTDEExecutor getDEExecutor() {
            return SRTDEExecutor.sharedDEExecutor(SKYDeviceController.this);
        }

        public void addSRTDEQueryInfoListener(SRTDEQueryInfoListener listener) {
            mListeners.addIfAbsent(listener);
        }

        public void removeListener(SRTDEQueryInfoListener listener) {
            mListeners.remove(listener);
        }
    }

    /**
     * True while a service of the client still has its connector; a bye from the device, a lost
     * device or disconnect() drops it.
     */
    public boolean isDeviceConnected() {
        for (String name : new ArrayList<String>(mDEClient.getSPNames())) {
            SRTDEService service = mDEClient.getServiceByName(name);
            if (service != null && service.connector != null) {
                return true;
            }
        }
        return false;
    }

    public Device getCurrentDevice() {
        return isDeviceConnected() ? mCurrentDevice : null;
    }

    /**
     * The client's loop exits the services (sending the bye) on its next pass.
     */
    public void disconnect() {
        mCurrentDevice = null;
        mDEClient.stop();
    }

    @Override
    public void onDEServiceReceived(SRTDEService des, SRTDEConnector.ConnTarget target, byte[] data, int len) {
        String type, action, param;
        if (SRTDEVersion.getDEVersion().equals("OLD")) {
            // An old device answers in the old services' text, under the name that was sent.
            SRTDEBCData bcData = new SRTDEBCData(data, len);
            type = "notify".equals(bcData.getStringValue("action")) ? "notify" : "response";
            action = bcData.hasValue("attr") ? bcData.getStringValue("attr") : bcData.getStringValue("command");
            param = bcData.getStringValue("value");
        } else {
            SRTDEData deData = new SRTDEData(data, len);
            type = deData.getStringValue("type");
            action = deData.getStringValue("cmd");
            param = deData.getStringValue("param");
        }
        for (SRTDEQueryInfoListener listener : mListeners) {
            if ("response".equals(type)) {
                listener.onReceiveQueryInfo(des.getServiceName(), action, param);
            } else if ("notify".equals(type)) {
                listener.onReceiveNotifyInfo(des.getServiceName(), action, param);
            }
        }
    }

    /**
     * A connect activates the service inside connectService, which is the connection's first
     * onAlive, before the connect listener hears of it; the alive replies repeat it.
     */
    @Override
    public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
        Device device = mDEClient.getConnectedDevice();
        if (device != mCurrentDevice) {
            mCurrentDevice = device;
            SRTDEVersion.initTVPieTVFlag(device.getType());
            // No device in this tree offers a channel server; the check is done.
            SRTDEVersion.hasChannelServer = false;
            SRTDEVersion.hasInitChannel = true;
        }
    }

    /**
     * The device stopped answering the alive probes, or said bye. The alive service also reports
     * this when disconnect() exits it, and then the device is already dropped.
     */
    @Override
    public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
        if (mCurrentDevice != null) {
            SKYLog.i("device " + target.ip + " stopped answering, disconnecting");
            disconnect();
        }
    }

    // The services report their own activation; the controller follows onAlive/onDeAlive.
    @Override
    public void onServiceActived(SRTDEService service, SRTDEConnector.ConnTarget target) {
    }

    @Override
    public void onServiceDeactived(SRTDEService service, SRTDEConnector.ConnTarget target) {
    }
}
