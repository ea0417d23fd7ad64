/*
 * Turns connector callbacks into a per-service lifecycle. setConnector attaches a connector and
 * registers this object as its listener. onConnect and onDisconnect flip serviceIsActive and
 * forward to the optional SRTDEServiceListener, and each received packet goes to the subclass's
 * onProcessData before it is logged. Outgoing data goes through the sendData overloads, which need
 * an attached connector; exit or a bye from the peer detaches it.
 */
package com.obbetia.deservice;

import com.obbetia.deservice.SRTDEConnector.ConnTarget;
import com.obbetia.deservice.SRTDEConnector.SRTDEConnectorListener;
import com.obbetia.deservice.util.SKYLog;

/**
 * SRTDEService 负责管理一个 SRTDEConnector，
 * 设置连接器后，连接器的连接、断开和收到的数据都回调到该类.
 */
public abstract class SRTDEService implements SRTDEConnectorListener{

    /**
     * Both callbacks run after serviceIsActive changes, so a listener sees the new state.
     */
    public static interface SRTDEServiceListener{
        public void onServiceActived(SRTDEService service, ConnTarget target);
        public void onServiceDeactived(SRTDEService service, ConnTarget target);
    }


    public SRTDEConnector connector = null;
    /**
     * Only onConnect and onDisconnect write this; sendData does not check it and looks at
     * connector instead.
     */
    protected boolean serviceIsActive = false;
    // 该service 是否激活，onConnect之后激活，onDisconnect之后取消激活
    protected ConnTarget connectTarget; // 连接目标
    protected SRTDEServiceListener deserviceListener = null;
    protected SRTDENewServiceListener newListener = null;
    private String serviceName; // 服务名称
    public abstract void onProcessData(ConnTarget target, byte[] data, int len);

    public SRTDEService(String servicename) {
        serviceName = servicename;
    }

    public String getServiceName(){
        return serviceName;
    }

    @Override
    public void onDisconnect(ConnTarget target) {
        System.out.println(getClass().getName() + " onDisconnect("+target.ip+")");
        serviceIsActive = false;
        if(deserviceListener != null){
            deserviceListener.onServiceDeactived(this, target);
        }
        // The connector reference is dropped after the listener runs, so a later exit or
        // setConnector has nothing left to disconnect.
        connector = null;
    }

    @Override
    public void onConnect(ConnTarget target) {
        System.out.println(getClass().getName() + " onConnect("+target.ip+")");
        connectTarget = target;
        serviceIsActive = true;
        if(deserviceListener != null){
            deserviceListener.onServiceActived(this, target);
        }

    }

    @Override
    public void onReceiveData(ConnTarget target, byte[] data, int len) {
        // The subclass sees the bytes before logging, and the log decodes the first len bytes with
        // the platform default charset.
        onProcessData(target, data, len);

        String deserviceString = new String(data, 0,len);
        SKYLog.i( " DEService <<< receiveData:" + deserviceString + "\n");
    }

    @Override
    public void onReceiveBye(ConnTarget target) {
        // A bye from the peer is handled like a local exit: the connector is disconnected and
        // released.
        exit();
    }



    public void setDEListener(SRTDEServiceListener delistener){

        deserviceListener = delistener;
    }

    public void exit(){
        // Does nothing once connector is null, so repeated calls, or calls after onDisconnect,
        // have no effect.
        if(connector != null){
            connector.disconnect();
            connector = null;
        }
    }

    public void setSRTDENewServiceListener(SRTDENewServiceListener listener) {
        newListener = listener;
    }

    // 设置连接器
    public void setConnector(SRTDEConnector conn) {
        // Any previous connector is disconnected before it is replaced; conn must not be null,
        // since setListener is called on it right away.
        if(connector != null){
            connector.disconnect();
            connector = null;
        }

        connector = conn;
        connector.setListener(this);
    }

    protected void sendData(byte[] data){
        sendData(data, 0, data.length);
    }
    protected void sendData(String target, byte[] data){
        sendData(target, data, 0, data.length);
    }
    protected void sendData(byte[] data , int offset , int len) {
        // With no connector nothing is sent and only an error line is printed, so callers get no
        // failure signal.
        if(connector != null){
            connector.send(data, offset, len);
            String deserviceString = new String(data, offset, len);
            SKYLog.i( " DEService >>> sendData:" + deserviceString + "\n\n");
        }else{
            System.out.println(getServiceName() + " send Data Error! Not Connected yet!");
        }
    }
    protected void sendData(String target, byte[] data , int offset , int len) {
        if(connector != null){
            // Same as the untargeted form, but target is passed to the connector's addressed send.
            connector.send(target, data, offset, len);
            String deserviceString = new String(data, offset, len);
            SKYLog.i( " DEService >>> sendData:" + deserviceString + "\n\n");
        }else{
            System.out.println(getServiceName() + " send Data Error! Not Connected yet!");
        }
    }
}
