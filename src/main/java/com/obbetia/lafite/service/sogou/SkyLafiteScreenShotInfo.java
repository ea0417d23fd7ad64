package com.obbetia.lafite.service.sogou;

/**
 * Where the TV pushes its screenshot: the phone's IP and the port it listens on.
 */
public class SkyLafiteScreenShotInfo {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
