/*
 * Implements a connector over one UDP socket shared by every target, with targets keyed by ip
 * address. connect registers a target, starts the single receive thread on first use and reports
 * onConnect. run reads packets, drops those from unknown addresses, turns bye packets into
 * onReceiveBye and forwards the rest to onReceiveData. send writes to every target or to one by
 * ip. disconnect reports each target, sends a bye in the format chosen by SRTDEVersion, then
 * closes the socket so the receive loop ends.
 */
package com.obbetia.deservice;

import com.obbetia.deservice.newdata.SRTDEData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SRTDEUDPConnector extends SRTDEConnector implements Runnable{

    /**
     * 基于udp的连接器，所有连接目标共用同一个DatagramSocket
     */
    private DatagramSocket socket = null;
    private Thread receiveThread = null;
    /**
     * Receive buffer size in bytes, 32768 by default; setBufferSize accepts 1 to 65506.
     */
    private int bufferSize = 32 * 1024;
    private volatile boolean connectorClosed = false;
    private Map<String, ConnTarget> connectorMap = null;

    public SRTDEUDPConnector(){
        try {
            // If the socket cannot be created it stays null, and isConnected reports false from
            // the start.
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // The receive thread removes a target on its bye while callers go through the map.
        connectorMap = new ConcurrentHashMap<String, ConnTarget>(5);
    }

    public DatagramSocket getSocket(){
        return socket;
    }

    @Override
    public void run() {
        // Allocated once, from the bufferSize in effect when run starts, and reused for every
        // packet, so a listener must finish with the bytes or copy them before returning.
        final byte[] receiveBuffer = new byte[bufferSize];
        while(!isConnectorClosed()){
            DatagramPacket recedp = new DatagramPacket(receiveBuffer,
                    receiveBuffer.length);
            try {
                socket.receive(recedp);
                String ip = recedp.getAddress().getHostAddress();
                // 客户端有没有这个ip？
                if(connectorMap.containsKey(ip)){
                    // A four-byte packet never reaches onReceiveData; unless it matches the bye
                    // bytes it is dropped.
                    if (recedp.getLength() == 4) {
                        // 4字节的包只处理"@bye"
                        if (receiveBuffer[0] == 0x40
                                && receiveBuffer[1] == 0x62 && receiveBuffer[2] == 0x79
                                && receiveBuffer[3] == 0x65) {
                            // The target is removed before onReceiveBye, so a disconnect started
                            // from that callback neither reports this peer nor sends it a bye.
                            ConnTarget connTarget = connectorMap.remove(ip);
                            connListener.onReceiveBye(connTarget); // 收到对方的断开请求
                        }
                        continue;
                    }
                    if (recedp.getLength() > 0) {
                        String recString = new String(recedp.getData(), 0, recedp.getLength(), Charset.forName("utf-8"));
                        // Packets starting with @str: skip JSON parsing and pass straight through;
                        // anything else is read as SRTDEData, and only type connect with cmd
                        // DISCONNECTSP is treated as a bye.
                        if(!recString.startsWith("@str:")){
                            //非透传数据
                            SRTDEData connectData = new SRTDEData(recString);
                            String type = connectData.getStringValue("type");
                            if("connect".equals(type)){
                                String cmd = connectData.getStringValue("cmd");
                                if(cmd != null && "DISCONNECTSP".equals(cmd)){
                                    ConnTarget connTarget = connectorMap.remove(ip);
                                    connListener.onReceiveBye(connTarget);
                                    continue;
                                }
                            }
                        }
                        // The whole shared buffer is passed with the packet length, so only the
                        // first len bytes belong to this packet.
                        connListener.onReceiveData(connectorMap.get(ip), receiveBuffer, recedp.getLength());
                    }
                }
            } catch (IOException e) {
                // Closing the socket makes a blocked receive throw, which lands here; the loop
                // then stops because closeConnector set the closed flag first.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBufferSize(int bufSize) {
        // The new size reaches the receive buffer only when the receive thread starts, and the
        // send buffer only at the first connect.
        if(bufSize < 65507 && bufSize > 0){
            bufferSize = bufSize;
        }
    }

    @Override
    public void connect(String nick , String ip , int port) {
        if (connectorMap.containsKey(ip)) {
            // Connecting the same ip again replaces its target, so a new nick or port takes over.
            connectorMap.remove(ip);
        }
        connectorMap.put(ip,new ConnTarget(nick,ip,port));

        // Only the first connect starts the receive thread and sets a zero timeout, so receive
        // blocks until a packet arrives or the socket closes.
        if(receiveThread == null) {
            receiveThread = new Thread(this,getClass().getName() + "receiveThread");

            // 超时设为0表示receive永不超时
            try {
                socket.setSoTimeout(0);
                socket.setSendBufferSize(bufferSize);
            } catch (SocketException e) {
                e.printStackTrace();
            }
            receiveThread.start();
        }
        connListener.onConnect(connectorMap.get(ip));
    }

    @Override
    public void disconnect() {
        if (connListener != null) {
            for (ConnTarget target : connectorMap.values()) {
                connListener.onDisconnect(target);
            }
        }
        // A bye is sent only while the socket exists; it goes to every target still in the map,
        // and the socket is closed 200 ms later.
        if (isConnected()) {
            String byeData = null;
            if(SRTDEVersion.getDEVersion().equals(SRTDEVersion.SRTDEDATA_VERSION_NEW)){
                // 发送新版本断开消息
                SRTDEData deData = new SRTDEData();
                deData.addValue("type", "connect");
                deData.addValue("cmd", "DISCONNECTSP");
                deData.addValue("param", "");
                byeData = deData.toString();
            }
            else{
                byeData = "@bye";
            }

            try {
                if(socket.isClosed()){
                    return;
                }
                byte[] bytes = byeData.getBytes();
                send(bytes, 0, bytes.length);
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeConnector();
        }

    }

    @Override
    public boolean isConnected() {
        return socket != null;
    }

    @Override
    public void send(byte[] data, int offset, int len) {

        // One packet object is reused with only its address and port changed per target; a failure
        // for one target is printed and the rest are still tried.
        DatagramPacket dp = new DatagramPacket(data, offset, len);
        for (ConnTarget target : connectorMap.values()) {
            try {
                dp.setAddress(InetAddress.getByName(target.ip));
                dp.setPort(target.port);
                socket.send(dp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void send(String ip, byte[] data, int offset, int len) {
        DatagramPacket dp = new DatagramPacket(data, offset, len);
        // Only ips registered through connect can be addressed; for any other ip an error is
        // printed and nothing is sent.
        if (connectorMap.containsKey(ip)) {
            ConnTarget connTarget = connectorMap.get(ip);
            try {
                dp.setAddress(InetAddress.getByName(connTarget.ip));
                dp.setPort(connTarget.port);
                socket.send(dp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println(getClass().getName()
                    + "Error! can not find connect target when send to target " + ip);
        }
    }

    private boolean isConnectorClosed(){
        return connectorClosed;
    }

    public void closeConnector(){
        // The closed flag is set only while the receive thread is alive. The socket is closed and
        // set to null either way, so isConnected returns false afterwards.
        if(receiveThread != null && socket != null && receiveThread.isAlive()){
            connectorClosed = true;
            socket.close();
        } else if(socket != null){
            socket.close();
        }
        socket = null;
    }

}
