/*
 * Abstract transport: subclasses implement connecting, sending, disconnecting and buffer sizing,
 * and report connection events to the single listener set by setListener. A ConnTarget names the
 * remote peer by nick, ip and port. It is a non-static inner class whose constructor is
 * package-private.
 */
package com.obbetia.deservice;

public abstract class SRTDEConnector {

	protected SRTDEConnectorListener connListener;

	public void setListener(SRTDEConnectorListener listener){
		// A later call replaces the earlier listener.
		this.connListener = listener;
	}
	
	public abstract void send(String targetId, byte[] data, int start, int len);
	
	public abstract void send(byte[] data, int start, int len);
	
	public abstract void connect(String ip, String bussId, int port);
	
	public abstract void disconnect();
	
	public abstract boolean isConnected();
	
	public abstract void setBufferSize(int len);
	
	public class ConnTarget{
		public String nick;
		public String ip;
		public int port;
		
		ConnTarget(String nickName,String ipAddr,int iPort){
			this.nick = nickName;
			this.ip = ipAddr;
			this.port = iPort;
		}
	}
	
	public interface SRTDEConnectorListener {
		public void onConnect(ConnTarget target);
		public void onReceiveData(ConnTarget target, byte[] data, int len);
		public void onReceiveBye(ConnTarget target);
		public void onDisconnect(ConnTarget target);
	}
	
}
