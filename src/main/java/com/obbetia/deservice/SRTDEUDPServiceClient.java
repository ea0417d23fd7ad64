package com.obbetia.deservice;

import com.obbetia.deservice.api.def.SKYDeviceType;
import com.obbetia.deservice.newdata.SRTDEData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds devices by a UDP broadcast and connects NEW devices with a CONNECTSP/CONNECTOK handshake,
 * OLD devices (no services listed) without one. A NEW device's messages are JSON objects
 * {"type","cmd","param"}, an OLD device's are SRTDEBCData text; the device listens on DE_PORT and
 * answers to the sender's address and port.
 */
public class SRTDEUDPServiceClient extends SRTDEServiceClient {

    /** The device's DE port (1988 belongs to the lafite protocol). */
    public static final int DE_PORT = 1989;
    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    private static final int BUFFER_SIZE = 32 * 1024;

    private List<Device> foundDevices = new CopyOnWriteArrayList<Device>();
    private volatile Device connectedDevice = null;

    /**
     * Public here, so that a caller holding this client can start its loop; findSp() then
     * searches for timeOut ms, and connectSP connects a found device.
     */
    @Override
    public void findSps(long timeOut, OnSearchListener onSearchListener) {
        super.findSps(timeOut, onSearchListener);
    }

    /**
     * The device of the last successful connect.
     */
    public Device getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Broadcasts FINDSP and reports each FINDOK reply until mSearchTime has passed.
     */
    @Override
    protected boolean findSPs(OnSearchListener onSearchListener) {
        foundDevices.clear();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            byte[] request = message("search", "FINDSP", "").toByteArray();
            socket.send(new DatagramPacket(request, request.length,
                    InetAddress.getByName(BROADCAST_ADDRESS), DE_PORT));
            byte[] buffer = new byte[BUFFER_SIZE];
            long deadline = System.currentTimeMillis() + mSearchTime;
            long left;
            while ((left = deadline - System.currentTimeMillis()) > 0) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                socket.receive(packet);
                SRTDEData reply = new SRTDEData(buffer, packet.getLength());
                if ("search".equals(reply.getStringValue("type")) && "FINDOK".equals(reply.getStringValue("cmd"))) {
                    Device device = new Device(ServicePoint.createFromString(reply.getStringValue("param")));
                    device.initService(reply.getStringValue("services"));
                    foundDevices.add(device);
                    if (onSearchListener != null) {
                        onSearchListener.DeviceSearched(device);
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // the search time is over
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        if (onSearchListener != null) {
            onSearchListener.end();
        }
        return !foundDevices.isEmpty();
    }

    /**
     * A NEW device: sends CONNECTSP from the new connector's socket and waits up to timeout ms for
     * CONNECTOK from the device: "accepted" connects the service, any other param is a refusal. An
     * OLD device has no handshake: the connector registers it and reports the connection, and the
     * alive service's probes confirm the link.
     */
    @Override
    protected ConnectResponse connectService(ServicePoint sp, SRTDEService service, long timeout, String clientName) {
        Device device = new Device(sp);
        SRTDEUDPConnector conn = new SRTDEUDPConnector();
        ConnectResponse response = SRTDEVersion.isNewVersion()
                ? handshake(conn.getSocket(), device, timeout, clientName) : ConnectResponse.CONNECTED;
        if (response != ConnectResponse.CONNECTED) {
            conn.getSocket().close();
            return response;
        }
        service.setConnector(conn);
        // set first: connect() activates the service, whose onAlive reaches the controller
        connectedDevice = device;
        conn.connect(device.getName(), device.getIp(), DE_PORT);
        return response;
    }

    private ConnectResponse handshake(DatagramSocket socket, Device device, long timeout, String clientName) {
        ConnectResponse response = ConnectResponse.FAILED;
        try {
            InetAddress address = InetAddress.getByName(device.getIp());
            byte[] request = message("connect", "CONNECTSP", clientName).toByteArray();
            socket.send(new DatagramPacket(request, request.length, address, DE_PORT));
            byte[] buffer = new byte[BUFFER_SIZE];
            long deadline = System.currentTimeMillis() + timeout;
            long left;
            while (response == ConnectResponse.FAILED && (left = deadline - System.currentTimeMillis()) > 0) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                socket.receive(packet);
                SRTDEData reply = new SRTDEData(buffer, packet.getLength());
                if (address.equals(packet.getAddress()) && "connect".equals(reply.getStringValue("type"))
                        && "CONNECTOK".equals(reply.getStringValue("cmd"))) {
                    response = "accepted".equals(reply.getStringValue("param"))
                            ? ConnectResponse.CONNECTED : ConnectResponse.REFUSED;
                }
            }
        } catch (SocketTimeoutException e) {
            // no answer in time
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The first dongle of the last search, or null.
     */
    @Override
    public Device findDongle() {
        for (Device device : foundDevices) {
            if (SKYDeviceType.DONGLE.equals(device.getType())) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void onAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
        if (clientServiceListener != null) {
            clientServiceListener.onAlive(service, target);
        }
    }

    @Override
    public void onDeAlive(SRTDEService service, SRTDEConnector.ConnTarget target) {
        if (clientServiceListener != null) {
            clientServiceListener.onDeAlive(service, target);
        }
    }

    private static SRTDEData message(String type, String cmd, String param) {
        SRTDEData data = new SRTDEData();
        data.addValue("type", type);
        data.addValue("cmd", cmd);
        data.addValue("param", param);
        return data;
    }
}
