/*
 * Turns system-level requests for a connected device (settings, Bluetooth, Wi-Fi, factory reset,
 * upgrade, reboot, screenshot, location) into command or query strings sent through the inherited
 * executeCommand and executeQueryCommand methods. Most methods first ask SRTDEVersion whether the
 * device-side service is the new or old kind, and some also ask mDeviceController for the current
 * device type, to pick the command name and payload format. New-side payloads are built with
 * SRTDEData and old-side ones with SkyData. Replies come back through onReceiveQueryInfo, which
 * looks up the listener stored in the shared mQueryListenerMap under the reply's action name, so a
 * listener stored here is only called when its key equals that action. Many unsupported
 * combinations print a message to standard output and send nothing.
 */
package com.obbetia.deservice.api;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTAPIManagerBase;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.api.data.DongleNetInfo;
import com.obbetia.deservice.api.def.SRTDEServicesCmdDef;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.olddata.SkyData;

import java.util.Map;

public class SKYSystemManager extends SRTAPIManagerBase {

    public static final String DONGLE_UPDATE_SERVER = "firmware.update.example";

    public enum SYSTEM_INFO_TYPE {
        TYPE_WIFI_LIST,         /**< get the wifilist*/
        TYPE_CUR_WIFI,          /**< get the current connected wifi ssid info*/
        TYPE_CUR_DEVICE,        /**< get the device info which is connected from current phone*/
        TYPE_CUR_MAC           /**< get the mac info*/
    };


    public SKYSystemManager() {
        super();
    }
    public SKYSystemManager(boolean needToListen) {
        super(needToListen);
    }

    /**
     * 设置apk的配置
     * @param config
     * @param value
     */
    public void setTvConfig(String config,String value) {

        //兼容老的DE

        if (SRTDEVersion.getDEVersion().equals("NEW")) {
            // Reached only when the version is exactly "NEW"; every other value goes to the
            // SkyData branch below, so an unrecognised version is treated as old.
            SRTDEData data = new SRTDEData();
            data.addValue("config",config);
            data.addValue("value", value);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), data.toString());
        } else {
            // Old side: same keys and same command name, but serialized by SkyData instead of
            // SRTDEData.
            SkyData data = new SkyData();
            data.add("config", config);
            data.add("value", value);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), data.toString());
        }

    }

    /**
     * Integer variant of setTvConfig; unlike the String overload it checks both "OLD" and "NEW"
     * explicitly, so a version string matching neither sends nothing at all.
     */
    public void setTvConfig(String config, int value) {
        if (SRTDEVersion.getDEVersion().equals("OLD")) {
            SkyData data = new SkyData();
            data.add("config", config);
            data.add("value", value);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), data.toString());
        } else if (SRTDEVersion.getDEVersion().equals("NEW")) {
            SRTDEData data = new SRTDEData();
            data.addValue("config", config);
            data.addValue("value", value);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CHANG_SETTING.toString(), data.toString());

        }
    }

    /**
     * < 清除用户观影记录
     */
    public void clearUserHistories() {

        // Histories and favorites share one clear command; the user-service sub-command name is
        // passed as the payload to choose what gets cleared.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CLEAR_TV_DATA.toString(), SRTDEServicesCmdDef.UserServiceCmdEnum.USERSERVICE_CMD_CLEAR_HISTORIES.toString());

    }

    /**
     * < 清除用户收藏
     */
    public void clearUserFavorites() {

        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CLEAR_TV_DATA.toString(), SRTDEServicesCmdDef.UserServiceCmdEnum.USERSERVICE_CMD_CLEAR_FAVORITES.toString());

    }

    public void setMiracast() {

        // Sent with no payload and no listener, so no reply is routed back to the caller from
        // here.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_MIRACAST.toString());
    }

    /**
     * command is a Bluetooth sub-command name, sent with the device name and type in one SRTDEData
     * payload; the listener goes to the base class with the command instead of into
     * mQueryListenerMap.
     */
    public void setBlueTooth(String command,String devName,int devType,OnQueryListener listener) {

        SRTDEData data = new SRTDEData();
        data.addValue("subcommand",command);
        data.addValue("devName",devName);
        data.addValue("devType",devType);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_BLUETOOTH_SETTING.toString(), data.toString(),listener);
    }

    /**
     * 设置蓝牙搜索结果回调
     * @param map
     */
    public void setBlueToothListener(Map<String, OnQueryListener> map) {
        // putAll replaces any listener already stored under the same key, and a key must equal the
        // action name of an incoming reply for onReceiveQueryInfo to find it, e.g.
        // "SKY_SETTING_BLUETOOTH_START_DISCOVERY" as used by discoveryBt.
        mQueryListenerMap.putAll(map);
    }

    public void discoveryBt(OnQueryListener listener) {

        SRTDEData data = new SRTDEData();
        data.addValue("subcommand",
                "SKY_SETTING_BLUETOOTH_START_DISCOVERY");
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_BLUETOOTH_SETTING.toString(), data.toString());
        // The listener is keyed by the sub-command name, not the Bluetooth command name, so it
        // only fires for replies whose action is "SKY_SETTING_BLUETOOTH_START_DISCOVERY"; calling
        // again replaces the earlier listener.
        mQueryListenerMap.put("SKY_SETTING_BLUETOOTH_START_DISCOVERY", listener);

    }

    /**
     * Pairing takes no listener and is sent without any version check, so the caller gets no reply
     * through this method.
     */
    public void pairBtDev(String devName,String pin) {
        SRTDEData data = new SRTDEData();
        data.addValue("subcommand", "SKY_SETTING_BLUETOOTH_PAIR_DEVICE");
        data.addValue("devName",devName);
        data.addValue("pin",pin);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_BLUETOOTH_SETTING.toString(),
                data.toString());
    }

    /**
     * All six values travel in one payload and are passed through unchanged; unlike
     * disconnectDongleWifi there is no version check before sending.
     */
    public void setDongleWifi(String ssid, String password, String flags, boolean isNewConnect,int freq,OnQueryListener listener) {
        SRTDEData data = new SRTDEData();
        data.addValue("ssid", ssid);
        data.addValue("password", password);
        data.addValue("flags", flags);
        data.addValue("isNewConnect", isNewConnect);
        data.addValue("freq", freq);
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CONNECT_AP.toString(), data.toString(), listener);

    }
    public void disconnectDongleWifi(OnQueryListener listener) {
        if(SRTDEVersion.isNewVersion()) {
            // Empty payload, since disconnect needs no arguments; on the old side nothing is sent
            // and the listener is never called.
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_DISCONNECT_AP.toString(),"", listener);
        }
    }

    /**
     * < 清除指定wifi的密码
     *  @param ssid wifi热点ssid
     *  @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取方法执行结果清除指定wifi的密码
     */
    public void clearWifiPassword(String ssid, OnQueryListener listener) {
        if(SRTDEVersion.isNewVersion()) {
            SRTDEData data = new SRTDEData();
            data.addValue("ssid", ssid);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_FORGET_AP.toString(), data.toString());
            // Stored under the FORGET_AP command name, so the reply must carry that name as its
            // action to reach this listener.
            mQueryListenerMap.put(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_FORGET_AP.toString(), listener);
        } else {
            System.out.println("skyForgetDeviceWifi() is not supported in this device.");
        }
    }

    /**
     * 获取gtv当前的wifi列表
     * @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取当前列表
     */
    public void queryWifiList(OnQueryListener listener) {

        if (SRTDEVersion.isNewVersion()) {

            // The new side has a dedicated AP-list query; the old side is asked with the app-info
            // command name instead, and the listener is keyed under whichever name was sent so the
            // reply's action matches it.
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_APLIST.toString());
            mQueryListenerMap.put(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_APLIST.toString(), listener);
        } else {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_GET_APPINFO.toString());
            mQueryListenerMap.put(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_GET_APPINFO.toString(), listener);
        }
    }

    /**
     * < 查询wifi列表详细信息
     * @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取当前列表的详细信息
     */
    public void queryWifiListInfo(OnQueryListener listener) {

        if (SRTDEVersion.isNewVersion()) {
            // Here the listener is handed to executeQueryCommand along with the query rather than
            // put into mQueryListenerMap directly.
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_APINFO.toString(), listener);
        } else {
            System.out.println("queryWifiListInfo() is not supported in this device.");
        }
    }

    /**
     * < 查询当前连接wifi 信息
     * @param listener 无. 使用返回OnQueryListener::onReceive(String action, String value)中获取当前连接的wifi信息
     */
    public void queryConnectedWifi(OnQueryListener listener) {

        // Unlike queryWifiList, this returns early when no device is connected, so in that case
        // the listener is never called.
        if (!mDeviceController.isDeviceConnected()) {
            System.out.println("No connected device found.");
            return;
        }

        if (SRTDEVersion.isNewVersion()) {
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_CONNECTINFO.toString(), listener);
        } else {
            System.out.println("skyForgetDeviceWifi() is not supported in this device.");
        }
    }

    /**
     * @see OnQueryListener#onReceive(String, String)
     */
    public void queryDeviceInfo(OnQueryListener listener) {

        if (!mDeviceController.isDeviceConnected()) {
            System.out.println("No connected device found.");
            return;
        }

        if (SRTDEVersion.isNewVersion()) {
            // New and old sides are asked through the same listener but under different info
            // names: upgrade data on the new side, dongle update on the old.
            executeQueryCommand(
                    SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_UPGRADEDATA.toString(), listener);
        } else {
            executeQueryCommand(
                    SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_DONGLE_UPDATE.toString(), listener);
        }

    }

    /**
     * < 查询系统信息
     * @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取系统信息
     */
    public void querySystemInfo(OnQueryListener listener) {


        // Sent without any connection or version check.
        executeQueryCommand( SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_ABOUT.toString(), listener);

    }
    /**
     * 查询设备IP
     * @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取设备ip
     */
    public void queryIpInfo(OnQueryListener listener) {
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_IPINFO.toString(), listener);
    }

    /**
     * < 查询系统设置信息
     */
    public void querySystemSettingInfo() {

        // Listener-less variant: the reply still reaches onReceiveQueryInfo, but it only calls
        // back if some listener is already stored under the query's action name.
        if (!mDeviceController.isDeviceConnected()) {
            System.out.println("No connected device found.");
            return;
        } else {
            if (SRTDEVersion.isNewVersion()) {

                // Device type picks the query: "skydgtv" has its own DGTV setting query, while
                // "skycast" and any other type use SKY_INFO_SYSTEM_SETTING.
                String deviceType = mDeviceController.getCurrentDevice().getType();
                if (deviceType.equals("skycast")) {
                    System.out.println("querySystemInfo() is not supported in this device");
                    // The message is printed, but the same query as the default branch is still
                    // sent.
                    executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_SYSTEM_SETTING.toString());
                } else if (deviceType.equals("skydgtv")) {
                    executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_DGTV_SETTING.toString());
                } else {
                    executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_SYSTEM_SETTING.toString());
                }

            } else {
                // The old side uses a differently named system-setting query regardless of device
                // type.
                executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_SYSTEM_SETTING.toString());

            }
        }
    }

    /**
     * Same routing as the no-argument overload, minus the skycast log line, with the listener
     * passed along.
     */
    public void querySystemSettingInfo(OnQueryListener listener) {

        if (!mDeviceController.isDeviceConnected()) {
            System.out.println("No connected device found.");
            return;
        } else {
            if (SRTDEVersion.isNewVersion()) {
                String deviceType = mDeviceController.getCurrentDevice().getType();
                if (deviceType.equals("skydgtv")) {
                    executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_DGTV_SETTING.toString(), listener);
                } else {
                    executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_SYSTEM_SETTING.toString(), listener);
                }

            } else {
                executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_SYSTEM_SETTING.toString(), listener);

            }
        }
    }

    /**
     * < 恢复当前device出厂设置
     */
    public void resetFactorySetting(String params) {
        // With no current device the method returns silently: nothing is sent and no message is
        // printed.
        Device device = mDeviceController.getCurrentDevice();
        if (device == null) {
            return;
        }
        String deviceType = device.getType();
        if (SRTDEVersion.isNewVersion()) {
            // params is forwarded only for these two types on the new side; every other case sends
            // a plain TV reset and ignores params.
            if (deviceType.equals("skydgtv") || deviceType.equals("skycast")) {
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_SYSTEM_RESTORE.toString(), params);
            } else {
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_TV_RESET.toString());
            }
        } else {
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_TV_RESET.toString());
        }

    }
    /**
     * < 设置GTV当前的城市
     * @param city  GTV所在的地址
     */
    public void setCityInfo(String city) {
        // Only the city is filled; for example setCityInfo("X") sends city "X" with province,
        // district and address as empty strings.
        setCityInfo("",city,"","");
    }
    /**
     * < 设置GTV当前的城市
     * @param province  GTV所在的省份
     * @param city  GTV所在的城市
     * @param district GTV所在的区县
     * @param address  GTV所在的地址详情
     */
    public void setCityInfo(String province, String city, String district, String address) {
        if (SRTDEVersion.isNewVersion()) {
            Device device = mDeviceController.getCurrentDevice();
            if (device == null) {
                return;
            }
            String deviceType = device.getType();
            if (deviceType.equals("skydgtv")) {
                // Built with a fastjson JSONObject rather than SRTDEData, and only "skydgtv"
                // devices on the new side receive it.
                JSONObject js = new JSONObject();
                js.put("province", province);
                js.put("city", city);
                js.put("district", district);
                js.put("address", address);
                executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_CITYINFO.toString(), js.toString());

            } else {
                System.out.println("this is no supprot device");
            }

        } else {
            System.out.println("no supprot old de");
        }

    }

    /**
     * < 更新系统
     * @param dongleNetInfo  更新系统的信息
     */
    public void updateSystem(DongleNetInfo dongleNetInfo) {
        if (SRTDEVersion.isNewVersion()) {
            // New side: camelCase keys under SET_UPGRADE. dongleNetInfo must not be null, since
            // its fields are read directly in both branches.
            SRTDEData data = new SRTDEData();
            data.addValue("downloadUrl", dongleNetInfo.downloadUrl);
            data.addValue("md5", dongleNetInfo.md5);
            data.addValue("filesize", dongleNetInfo.fileSize);
            data.addValue("finalVersion", dongleNetInfo.finalVersion);
            data.addValue("packageOwner", dongleNetInfo.packageOwner);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SET_UPGRADE.toString(), data.toString());

        } else {

            // Old side: snake_case keys plus an empty desc field, sent under EXEC_UPGRADE instead
            // of SET_UPGRADE.
            SkyData data = new SkyData();
            data.add("download_url", dongleNetInfo.downloadUrl);
            data.add("md5", dongleNetInfo.md5);
            data.add("desc", "");
            data.add("filesize", dongleNetInfo.fileSize);
            data.add("final_version", dongleNetInfo.finalVersion);
            data.add("package_owner", dongleNetInfo.packageOwner);
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_EXEC_UPGRADE.toString(), data.toString());
        }

    }

    public void getDeviceMac(OnQueryListener listener) {
        if (SRTDEVersion.isNewVersion()) {
            // Only the new side is asked; on the old side a message is printed and the listener is
            // never called.
            executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_DEVICEMAC.toString(), listener);
        } else {
            System.out.println("updateSystem() is not supported in this device.");
        }

    }

    /**
     * < 查询设置信息
     * @param params 查询参数
     * @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取设置信息
     */
    public void queryDongleTVSetting(String params, OnQueryListener listener){
        if (SRTDEVersion.isNewVersion()) {
            // params is sent as the raw payload of the DGTV setting command, so the caller
            // supplies it already serialized; the listener goes with the command.
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_DGTV_SETTING.toString(), params, listener);
        } else {
            System.out.println("updateSystem() is not supported in this device.");
        }
    }
    public void screenShotForCoocaa5(){
        // Fixed 640x480 request written as a literal JSON string, with no listener and no version
        // check.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SCREENSHOT.toString(), "{\"height\":480,\"width\":640}");
    };
    /**
     * < 设置Gtv 截图
     * @param listener 无.使用返回OnQueryListener::onReceive(String action, String value)中获取 截图后的数据
     */

    public void screenShot(OnQueryListener listener) {
        // No size payload here; the listener is stored under the screenshot command name and fires
        // on any later reply with that action, including replies to screenShotForCoocaa5 if they
        // carry the same action.
        executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SCREENSHOT.toString());
        mQueryListenerMap.put(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_SCREENSHOT.toString(), listener);

    }

    public void rebootDevice() {

        if (!mDeviceController.isDeviceConnected()) {
            System.out.println("No connected device found.");
            return;
        }

        // Reboot is chosen by device type only, with no version check: "skycast" sends a
        // system-control sub-command, while "skydgtv" sends a plain reboot with an empty payload.
        if (mDeviceController.getCurrentDevice().getType().equals("skycast")) {
            SRTDEData data = new SRTDEData();
            data.addValue("subcommand", "SYSTEM_CTRL_REBOOT");
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_DONGLE_SYSTEM_CTRL.toString(), data.toString());
        } else if (mDeviceController.getCurrentDevice().getType().equals("skydgtv")) {
            executeCommand(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_REBOOT.toString(), "");
        } else {
            // Any other device type only logs its type name; nothing is sent.
            System.out.println("rebootDongle() no support on current device" + mDeviceController.getCurrentDevice().getType());
        }
    }


    /**
     * < 获取分配到的GTV的入口信息
     */
    public void getDeviceEntryPoint() {
        // No listener is given, so the reply is dispatched only if one was already stored under
        // the entry-point query name.
        executeQueryCommand(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_ENTRYPOINT.toString());
    }


    /**
     * Notifications are ignored by this manager; only query replies are dispatched to listeners.
     */
    @Override
    public void onReceiveNotifyInfo(String service_name, String command_name, String data) {

    }

    /**
     * Dispatch needs an exact match of action against mQueryListenerMap keys, and replies with no
     * match are dropped. Nothing here removes the entry, so the same listener keeps receiving
     * every later reply with that action.
     */
    @Override
    public void onReceiveQueryInfo(String service_name, String action, String data) {
        OnQueryListener listener = mQueryListenerMap.get(action);
        if (listener != null) {
            listener.onReceive(action, data);
        }
    }

}
