/*
 * Drives discovery of service points and connection to a chosen device from one background loop.
 * findSps records the search listener and timeout, then starts the loop thread and a single-thread
 * executor. findSp, connectSP and stop only set flags or queue a request, which the loop picks up
 * every 100 ms and hands to the executor. A connect tears down the current services and builds
 * SRTDEService objects, either from the device's advertised service names or from a fixed legacy
 * set. It connects each one through the subclass's connectService and reports the outcome to the
 * connect listener.
 */
package com.obbetia.deservice;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDEAliveService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class SRTDEServiceClient implements SRTDEAliveListener, Runnable {

    /**
     * Static, so at most one thread in the whole process runs the body of connectSP_Internal at a
     * time, across all client instances.
     */
    private static Object lock = new Object();

    public static interface CoocaaRouterListener{ // 路由器的回调接口
        public void onFoundCoocaaRouter(String routerName);
        public void onDisconnect();
    }

    public static interface OnDeviceConnectedListener{ // sp 连接的回调接口
        public void onDeviceSuccess(Device device);
        public void onDeviceRefused(Device device);
        public void onDeviceFailed(Device device);
    }
    public static interface OnSearchListener{ // sp 搜索的回调接口
        public void DeviceSearched(Device sp);
        public void end();
    }

    public static class ServicePoint{ // 服务点描述
        public String spName;
        public String spDesc;
        public String version;

        /**
         * Writes the three fields as a JSON object with keys spDesc, spName and version, the same
         * keys createFromString reads back.
         */
        public String toString(){
            JSONObject object = new JSONObject();
            try{
                object.put("spDesc", spDesc);
            }catch(JSONException e){
                e.printStackTrace();
            }
            try{
                object.put("spName", spName);
            }catch(JSONException e){
                e.printStackTrace();
            }
            try{
                object.put("version", version);
            }catch(JSONException e){
                e.printStackTrace();
            }
            return object.toString();
        }

        /**
         * Never returns null: unparseable input is printed and yields a ServicePoint whose fields
         * are all null, and an absent key leaves that field null.
         */
        public static ServicePoint createFromString(String json){
            ServicePoint sp = new ServicePoint();
            JSONObject object = null;
            try{
                object = JSONObject.parseObject(json);
            }catch(JSONException e){
                e.printStackTrace();
            }
            if(object != null){
                try{
                    sp.spDesc = object.getString("spDesc");
                }catch(JSONException e){
                    e.printStackTrace();
                }
                try{
                    sp.spName = object.getString("spName");
                }catch(JSONException e){
                    e.printStackTrace();
                }
                try{
                    sp.version = object.getString("version");
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            return sp;
        }
    }

    // 搜索方法
    private Thread searchAPThread = null;
    /**
     * Set by findSp and consumed by the loop; repeated findSp calls before the next pass collapse
     * into one search.
     */
    private volatile boolean flagFindSp = false;
    /**
     * True from connectSP until the loop finishes handling that request; while it is set, further
     * connectSP calls are rejected rather than queued.
     */
    private volatile boolean flagConnectSp = false;
    protected long mSearchTime;
    protected OnSearchListener mOnSearchListener;
    protected OnDeviceConnectedListener onConnectedDeviceListener;

    protected boolean isCoocaaRouter = false;
    protected String mRouterName = "";
    public void setRouterListener(CoocaaRouterListener listener){
        routerListener = listener;
    }
    protected CoocaaRouterListener routerListener;

    private void start() {
        // start is only called from findSps and acts once per instance: later calls only update
        // the search parameters, and the loop never returns.
        if (searchAPThread == null) {
            executor = Executors.newSingleThreadExecutor();
            searchAPThread = new Thread(this);
            searchAPThread.start();
        }
    }

    /**
     * 非 SRTDEService 的连接和断开线程的执行类
     * 1. 断开之前连接的SERVICES
     * 2. 处理通过 findSp 发送的 FindSPTask 任务
     * 3. 处理通过 connectSp 加入的 deviceConnnectorInfo 队列
     */
    @Override
    public void run() {
        // Flags are read on the loop thread, so stop, findSp and connectSP take effect on the next
        // pass, at most about 100 ms later.
        while(true){
            // 1. 断开之前找的sp的service
            if(flagToStop){
                flagToStop = false;
                exitServices();
            }

            // 2. 搜索sp
            if (flagFindSp) {
                flagFindSp = false;
                if(task != null){
                    // A running search is interrupted before a new one is queued; because the
                    // executor has one thread, the new task starts only after the old findSPs
                    // returns.
                    task.interrupt();
                }
                task = new FindSPTask();
                executor.submit(task);
            }

            // 3. 连接sp
            DeviceConnectorInfo deviceinfo = getDeviceConnectorInfo();
            // A request is acted on only while flagConnectSp is still set; a queued entry with a
            // null device is dropped and just clears the flag.
            if(deviceinfo != null && deviceinfo.device != null && flagConnectSp){
                // 等待连接结果
                Future<ConnectResponse> connectResult = executor.submit(new ConnectTask(deviceinfo));
                // The loop blocks on the result until ConnectTask completes, which waits behind
                // any search already on the executor; an interrupt or a failure inside the task
                // leaves FAILED, reported through onDeviceFailed.
                ConnectResponse connectResponse = ConnectResponse.FAILED;
                try {
                    boolean oldDevice = deviceinfo.device.getServices().size() == 0;
                    long timeout = deviceinfo.timeout;
                    if(oldDevice) { // 如果是老设备，加大2倍等待时间
                        timeout = timeout * 2;
                    }
                    connectResponse = connectResult.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                if(connectResponse == ConnectResponse.CONNECTED){
                    if(onConnectedDeviceListener != null)
                        onConnectedDeviceListener.onDeviceSuccess(deviceinfo.device);
                }
                else if(connectResponse == ConnectResponse.REFUSED){
                    if(onConnectedDeviceListener != null)
                        onConnectedDeviceListener.onDeviceRefused(deviceinfo.device);
                }
                else if(connectResponse == ConnectResponse.FAILED){
                    if(onConnectedDeviceListener != null)
                        onConnectedDeviceListener.onDeviceFailed(deviceinfo.device);
                }
                // Cleared only after the result is delivered, so connectSP calls made from inside
                // a listener callback are still rejected.
                flagConnectSp = false;
            }
            else if(deviceinfo != null){
                flagConnectSp = false;
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存连接信息
     */
    private class DeviceConnectorInfo{
        public Device device;
        public long timeout;
        public String clientName;
        public DeviceConnectorInfo(Device device, long timeout, String clientName){
            this.device = device;
            this.timeout = timeout;
            this.clientName = clientName;
        }
    }

    public class ConnectTask implements Callable<ConnectResponse> {
        DeviceConnectorInfo connectinfo;
        public ConnectTask(DeviceConnectorInfo connectinfo){
            this.connectinfo = connectinfo;
        }

        @Override
        public ConnectResponse call() throws Exception {

            return connectSP_Internal(connectinfo.device, connectinfo.timeout, connectinfo.clientName);
        }
    }

    private ExecutorService executor;
    private LinkedList<DeviceConnectorInfo> deviceQueue = new LinkedList<DeviceConnectorInfo>();

    /**
     * Synchronized with addDeviceInfo because connectSP runs on caller threads while the loop
     * polls here; returns null when empty.
     */
    private synchronized DeviceConnectorInfo getDeviceConnectorInfo(){
        if(deviceQueue.size() > 0){
            return deviceQueue.poll();
        }
        return null;
    }

    private synchronized void addDeviceInfo(DeviceConnectorInfo devinfo){
        deviceQueue.addLast(devinfo);
    }

    public void findSp() {
        flagFindSp = true;
    }


    /**
     * Only one connect may be pending: the first call stores the listener and queues the request,
     * and any call made before the loop clears the flag is printed and discarded.
     */
    public synchronized void connectSP(OnDeviceConnectedListener connectListener, Device device, long connectTimeout, String clientName){
        if(!flagConnectSp){
            flagConnectSp = true;
            onConnectedDeviceListener = connectListener;
            DeviceConnectorInfo deviceinfo = new DeviceConnectorInfo(device, connectTimeout, clientName);
            addDeviceInfo(deviceinfo);
        }
        else{
            System.out.println("Is Connecting...");
        }
    }

    // 服务端sp生成方法部分
    protected List<String> spNames = new ArrayList<String>();
    public List<String> getSPNames(){
        // Returns the live list, so it changes whenever services are cleared or added.
        return spNames;
    }


    /**
     * 存放服务端的对象
     */
    protected HashMap<String, SRTDEService> services = new HashMap<String, SRTDEService>();
    /**
     * 清空sps ，用于重新找sp
     */
    protected void clearSps(){
        // Both collections are cleared together so names and service objects stay in step.
        spNames.clear();
        services.clear();
    }
    /**
     * 添加service，并记录其名称
     */
    public void addService(SRTDEService service){
        // A service with an existing name replaces the earlier object in services, and its name is
        // not added to spNames twice.
        services.put(service.getServiceName(), service);
        if(!spNames.contains(service.getServiceName()))
            spNames.add(service.getServiceName());
    }

    public SRTDEService getServiceByName(String name){
        if(services.containsKey(name))
            return services.get(name);
        else
            return null;
    }

    /**
     * 查找sp
     * @param timeOut = 发送sp 报文的超时时间
     * @param onSearchListener = sp返回的回调接口
     */
    protected void findSps(long timeOut, OnSearchListener onSearchListener){
        // The parameters are set before start, and each search reads mOnSearchListener when it
        // runs, so the latest call's listener applies.
        setSearchParams(onSearchListener, timeOut);
        start();
    }

    protected abstract boolean findSPs(OnSearchListener onSearchListener);

    FindSPTask task;

    public class FindSPTask implements Runnable{
        // the executor's thread while this search runs
        private volatile Thread searchThread;
        public FindSPTask(){}
        @Override
        public void run() {
            // The thread is recorded only while findSPs runs, so an interrupt after the search
            // returns does nothing and cannot reach a connect task that later runs on the same
            // executor thread.
            searchThread = Thread.currentThread();
            findSPs(mOnSearchListener);
            searchThread = null;
        }
        public void interrupt(){
            Thread thread = searchThread;
            if(thread != null){
                thread.interrupt();
            }
        }
    }

    private void setSearchParams(OnSearchListener onSearchListener, long timeOut) {
        mOnSearchListener = onSearchListener;
        // A negative timeout selects 3000 ms; zero and positive values are kept as given, e.g. -1
        // gives 3000 and 500 gives 500.
        if (timeOut < 0) {
            mSearchTime = 3 * 1000;
        } else {
            mSearchTime = timeOut;
        }
    }

    protected SRTDENewServiceListener clientServiceListener;

    public void setSRTDENewServiceListener(SRTDENewServiceListener newListener) {
        clientServiceListener = newListener;
    }

    /**
     * 通过SPNAME 获得连接的sp设备
     * 此时需要确保spfinder里面添加了需要连接的服务
     */
    private ConnectResponse connectSP_Internal(Device device, long timeout, String clientName) {
        // 第零步，断开之前连接的设备
        synchronized (lock){
            // Runs under the static lock; the previous device's services are exited and both
            // collections cleared before any new service is built.
            exitServices();
        // 第一步，连接sp
        ServicePoint sp = device.getPoint();
        ConnectResponse connectResponse;
        // A device without a ServicePoint gives FAILED without creating any service.
        if (sp != null) {

            // 第二步，根据设备类型生成service
            if(device.getServices().size() > 0) { // 此时 device 为新设备
                // An advertised service list marks a newer device; the global version switches to
                // NEW, which also resets the channel flags in SRTDEVersion and selects the bye
                // format the UDP connector sends.
                SRTDEVersion.setDEVersion("NEW");
                // 当getServices大于0 就是新设备
                List<String> services = device.getServices();
                for (int i = 0; i < services.size(); i++) {
                    String serviceName = services.get(i);
                    if ("ServerService".equals(serviceName)) {
                        // Only ServerService is cast and given this client as alive listener;
                        // every other name is built by the factory as is.
                        SRTDEServerService serverService = (SRTDEServerService) SRTDEServiceFactory.generalSRTDEService(serviceName);
                        serverService.setSRTAliveListener(this);
                        if (clientServiceListener != null) {
                            serverService.setSRTDENewServiceListener(clientServiceListener);
                        }
                        addService(serverService);
                    } else { // 另外的就添加上
                        SRTDEService serverService = SRTDEServiceFactory.generalSRTDEService(serviceName);
                        if (clientServiceListener != null) {
                            serverService.setSRTDENewServiceListener(clientServiceListener);
                        }
                        addService(serverService);
                    }
                }
            }
            else {
                // With no advertised services a fixed legacy set of five is built, and only
                // AliveService reports back to this client as alive listener.
                SRTDEVersion.setDEVersion("OLD");
                // 生成aliveservice
                SRTDEAliveService aliveService =  (SRTDEAliveService) SRTDEServiceFactory.generalSRTDEService("AliveService");
                aliveService.setSRTAliveListener(this);
                if (clientServiceListener != null)
                    aliveService.setSRTDENewServiceListener(clientServiceListener); // 给新加入的service 加回调

                // 第三步，生成剩下的service
                SRTDEService commandService =  SRTDEServiceFactory.generalSRTDEService("CommandService");
                if (clientServiceListener != null) {
                    commandService.setSRTDENewServiceListener(clientServiceListener);
                }
                SRTDEService infoService =  SRTDEServiceFactory.generalSRTDEService("InfoService");
                if (clientServiceListener != null) {
                    infoService.setSRTDENewServiceListener(clientServiceListener);
                }
                SRTDEService inputService =  SRTDEServiceFactory.generalSRTDEService("SkyInput");
                if (clientServiceListener != null) {
                    inputService.setSRTDENewServiceListener(clientServiceListener);
                }
                SRTDEService sensorService =  SRTDEServiceFactory.generalSRTDEService("SkySensor");
                if (clientServiceListener != null) {
                    sensorService.setSRTDENewServiceListener(clientServiceListener);
                }

                addService(aliveService); // alive service添加
                addService(commandService);
                addService(infoService);
                addService(inputService);
                addService(sensorService);
            }

            // HashMap iteration order decides which service connects first; the first response
            // other than CONNECTED is returned at once, so services already connected stay
            // connected and the rest are never tried.
            Collection<SRTDEService> servicesCol = services.values();
            Iterator<SRTDEService> iter = servicesCol.iterator();
            /* 连接所有新加入的service */
            while (iter.hasNext()) {
                SRTDEService service = iter.next();
                connectResponse = connectService(sp, service, timeout, clientName);
                if (connectResponse != ConnectResponse.CONNECTED) {
                    return connectResponse;
                }
            }
        } else {
            connectResponse = ConnectResponse.FAILED;
            return connectResponse;
        }
        // Reached only when every service in the map returned CONNECTED.
        return ConnectResponse.CONNECTED;
        }
    }

    protected abstract ConnectResponse connectService(ServicePoint sp, SRTDEService service, long timeout, String clientName);

    /**
     * 断开连接
     */
    private boolean flagToStop = false;

    public void stop(){
        // Only flags the request; the loop exits the services on its next pass.
        flagToStop = true;
    }

    public void exitServices() {
        // Calls exit on each service, which disconnects its connector, then empties services and
        // spNames; connectSP_Internal also runs this before every connect.
        for(String key : services.keySet()){
            SRTDEService service = services.get(key);
            service.exit();
        }
        clearSps();

    }

    public abstract Device findDongle();

    public void notifyRouterDisconnect() {
        // The router listener hears a disconnect only if a router was detected, and the flag is
        // cleared either way, so repeated calls notify once.
        if(routerListener != null && isCoocaaRouter) {
            routerListener.onDisconnect();
        }
        isCoocaaRouter = false;
    }

    public boolean isCoocaaRouter(){
        return isCoocaaRouter;
    }


    public String getRouterName() {
        return mRouterName;
    }
}
