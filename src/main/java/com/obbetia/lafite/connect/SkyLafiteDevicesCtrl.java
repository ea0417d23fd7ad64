/*
 * Discovers devices, connects to one and exchanges JSON datagrams with it over UDP port 1988,
 * through a singleton that public calls drive and background threads feed. One receiver thread
 * bound to that port reads every reply and dispatches on lafite_type and lafite_cmd. It updates
 * the found-device list, the pending and connected device and the alive checker, then calls the
 * listener. Searching, connecting, disconnecting and sending each run on their own executor with a
 * short-lived socket, and each first starts the receiver if none is running. A Handler delivers
 * the search-finished and connect-timeout events later.
 */
package com.obbetia.lafite.connect;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.utils.SystemUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SkyLafiteDevicesCtrl {

	private static final String TAG = SkyLafiteDevicesCtrl.class.getSimpleName();

	/**
	 * Created on the first getInstance call and never set back to null here;
	 * unregisterControllerListener resets its state instead of discarding it.
	 */
	private static SkyLafiteDevicesCtrl instance = null;
	/**
	 * Read by the receiver, checker and handler threads just before each callback, which is why
	 * every callback site null-checks it.
	 */
	private OnDeviceSearchConnectListener mListener;
	private ExecutorService mSingleSearchExecutor;
	private ExecutorService mSingleReceiverExecutor;
	private ExecutorService mSingleConnectExecutor;
	/**
	 * True from connectDevice until connectRunnable's send finishes or a CONNECTOK is handled, so
	 * it blocks a repeat request for the same IP only during that window.
	 */
	private boolean isConnecting = false;
	/**
	 * Ends the receiver loop, but only at its next check after a blocking receive returns; it is
	 * reset to false whenever a new receiver is started.
	 */
	private boolean isEndReceive = false;
	/**
	 * IP of the pending connect request: the destination of CONNECTSP, the address a CONNECTOK
	 * must come from and the name reported on timeout; it is cleared once a reply is accepted.
	 */
	private String connectingDevice = null;
	/**
	 * Set only by an accepted CONNECTOK. It is the implicit destination for disconnect and for
	 * sendMessage without an IP, and the only sender whose aliveCheck and data packets are passed
	 * on.
	 */
	private DeviceInfo connectedDevice = null;
	private AliveCheckThread mAliveCheck = null;
	/**
	 * Used both as the receiver's bound port and as the destination port of every outgoing packet.
	 */
	public final static int DEVICE_PORT = 1988;
	public final static String BROADCAST_ADDRESS = "255.255.255.255";
	public final static String PROVIDER_ADDRESS = "239.253.0.1";

	public enum ConnectResponse
	{
		CONNECTED, 
		FAILED,
		REFUSED
	}
	
	/**
	 * Each broadcast is followed by a 1 s sleep, so with 2 sends the neighbour probing starts
	 * about 2 s into the 6 s search window.
	 */
	private static final int TIMES_OF_SENDING_SEARCH_CMD = 2;
	private static final int MSG_SEARCH_FINISH = 0x1010;
	private static final int MSG_CONNECT_TIMEOUT = 0x1011;
	
	/**
	 * Receive buffer and socket buffer size; a datagram longer than 32768 bytes is cut to this
	 * length by DatagramPacket.
	 */
	private int bufferSize = 32 * 1024;

	// Copy-on-write: the receiver thread adds to it while the main thread clears it and the
	// listener iterates it.
	private List<DeviceInfo> ipSearchDevices = new CopyOnWriteArrayList<DeviceInfo>();
	/**
	 * There is a single listener slot, so a second caller replaces the first.
	 */
	public void setControllerListener(OnDeviceSearchConnectListener mListener)
	{
		this.mListener = mListener;
	}
	/**
	 * Sends a disconnect to the connected device on a separate executor, waiting for it because
	 * the send reads connectedDevice, and reports it as lost before every reference is dropped.
	 */
	public void unregisterControllerListener()
	{
		ExecutorService disconnectExecutor = Executors.newSingleThreadExecutor();
		try {
			// An exception from the task is only printed, and teardown continues.
			disconnectExecutor.submit(disconnectRunnable).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mAliveCheck != null)
		{
			mAliveCheck.stopAliveChecker();
		}
		if(null != mListener && null != connectedDevice)
		{
			mListener.onDeviceDeActiveLafite(connectedDevice, true);
		}
		
		mListener = null;
		// Stops the receiver loop once its current receive returns; because the receiver executor
		// is nulled below, a later search, connect, disconnect or send starts a new receiver.
		isEndReceive = true;
		connectingDevice = null;
		connectedDevice = null;
		ipSearchDevices.clear();
		// A fresh list, not null: the singleton outlives the service, and the next service searches
		// with it.
		ipSearchDevices = new CopyOnWriteArrayList<DeviceInfo>();

		// Each executor is shut down and nulled so the next call builds a new one instead of
		// submitting to a terminated executor, which would throw RejectedExecutionException.
		if (null != mSingleConnectExecutor) {
			mSingleConnectExecutor.shutdownNow();
			mSingleConnectExecutor = null;
		}
		
		if (null != this.mSingleSearchExecutor) {
			this.mSingleSearchExecutor.shutdownNow();
			this.mSingleSearchExecutor = null;
		}
		
		if (null != mSingleReceiverExecutor) {
			mSingleReceiverExecutor.shutdownNow();
			mSingleReceiverExecutor = null;
		}
	}

	private SkyLafiteDevicesCtrl()
	{

	}
	/**
	 * The first call also runs the mHandler initialiser, which binds that Handler to the calling
	 * thread's Looper, so that call must come from a thread that has one.
	 */
	public static SkyLafiteDevicesCtrl getInstance()
	{
		if(instance==null)
		{
			instance = new SkyLafiteDevicesCtrl();
		}
		return instance;		
	}

	public void searchDevices(boolean isNetChange)
	{
		if(isNetChange)
		{
			if(mAliveCheck != null)
			{
				mAliveCheck.stopAliveChecker();
			}
			connectedDevice = null;
			ipSearchDevices.clear();	
			if (null != mSingleConnectExecutor) {
				mSingleConnectExecutor.shutdownNow();
				mSingleConnectExecutor = null;
			}
		}
		
		if(null == mSingleReceiverExecutor)
		{
			isEndReceive=false;
			mSingleReceiverExecutor = Executors.newSingleThreadExecutor();
			mSingleReceiverExecutor.execute(receiverRunnable);
		}
		
		// A running search is interrupted: its sleep throws, its inner catch ends it and its
		// finally closes the socket.
		if (null != mSingleSearchExecutor) {
			mSingleSearchExecutor.shutdownNow();
			mSingleSearchExecutor = null;
		}
		// Cleared again even without a network change, so results of an earlier search don't carry
		// into this one.
		ipSearchDevices.clear();
		if(connectedDevice != null)
		{
			ipSearchDevices.add(connectedDevice);
		}
		mSingleSearchExecutor = Executors.newSingleThreadExecutor();
		mSingleSearchExecutor.execute(searchRunnable);
	}

	/**
	 * The outcome arrives later through onDeviceConnectResultLafite, either from the receiver when
	 * a reply comes or from the handler after 4 s.
	 */
	public void connectDevice(String ip, long connectDeviceTimeout, String mobileName)
	{
		if(null == mSingleReceiverExecutor)
		{
			isEndReceive=false;
			mSingleReceiverExecutor = Executors.newSingleThreadExecutor();
			mSingleReceiverExecutor.execute(receiverRunnable);
		}
		
		// An empty ip is ignored, but only after the receiver has been started.
		if(TextUtils.isEmpty(ip))
		{
			return;
		}
		if(ip.equals(connectingDevice) && isConnecting){
			Log.d(TAG, "Is Connecting..."+ip);
			return;
		}
		connectingDevice=ip;
		// The previous connection is forgotten before the new attempt, and so is its timeout.
		connectedDevice = null;
		mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		isConnecting = true;

		// A still-running earlier attempt is interrupted and replaced, so only the latest ip is
		// requested.
		if (null != mSingleConnectExecutor) {
			mSingleConnectExecutor.shutdownNow();
			mSingleConnectExecutor = null;
		}
		mSingleConnectExecutor = Executors.newSingleThreadExecutor();
		mSingleConnectExecutor.execute(connectRunnable);
	}
	
	/**
	 * Sends DISCONNECTSP to connectedDevice without waiting, and sends nothing if none is
	 * connected. Local state is cleared only when the device answers DISCONNECTOK to the receiver.
	 */
	public void disconnectDevice()
	{
		if(null == mSingleReceiverExecutor)
		{
			isEndReceive=false;
			mSingleReceiverExecutor = Executors.newSingleThreadExecutor();
			mSingleReceiverExecutor.execute(receiverRunnable);
		}
		ExecutorService disconnectExecutor = Executors.newSingleThreadExecutor();
		disconnectExecutor.execute(disconnectRunnable);
	}

	/**
	 * Sends one lafite_data packet on its own thread. keyCode wins over jsonMessage, and with both
	 * empty only the type and cmd fields go out. An empty deviceIP means the connected device, and
	 * if none is connected nothing is sent.
	 */
	public void sendMessage(final String jsonMessage, final String deviceIP, final String keyCode)
	{
		if(null == mSingleReceiverExecutor)
		{
			isEndReceive=false;
			mSingleReceiverExecutor = Executors.newSingleThreadExecutor();
			mSingleReceiverExecutor.execute(receiverRunnable);
		}
		
		ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
		sendExecutor.execute(new Runnable(){

			@Override
			public void run() {
				DatagramSocket hostSocket = null;
				try{
					hostSocket = new DatagramSocket();
					//wait timeout ms for response
					hostSocket.setSoTimeout(5000);
					hostSocket.setSendBufferSize(bufferSize);

					// 组装要发送的请求数据
					JSONObject jsonObj = new JSONObject();                            			
					jsonObj.put("lafite_type", "lafite_data");
					jsonObj.put("lafite_cmd", "data");			
					if(!TextUtils.isEmpty(keyCode))
					{
						jsonObj.put("lafite_keycode", keyCode);
					}
					else if(!TextUtils.isEmpty(jsonMessage))
					{
						jsonObj.put("lafite_params", jsonMessage);
					}
	
					// Re-decodes the JSON bytes as UTF-8; on Android, whose default charset is
					// UTF-8, this gives back the same text.
					String sendMessage = new String(jsonObj.toString().getBytes(), Charset.forName("utf-8"));
					
					if (TextUtils.isEmpty(deviceIP)){
						send(hostSocket, sendMessage.getBytes());
					} else {
						send(hostSocket, deviceIP, sendMessage.getBytes());
					}
	
				}catch (Exception e) {
					e.printStackTrace();
	
				}finally{
					if (hostSocket != null){
						if (!hostSocket.isClosed()){
							hostSocket.close();
						}
						hostSocket.disconnect();
					}
				}			
			}
		});
	}

	/**
	 * The one loop that handles every reply. Only one can run, because a second bind of
	 * DEVICE_PORT fails, which is why each caller checks mSingleReceiverExecutor before starting
	 * it.
	 */
	Runnable receiverRunnable = new Runnable()
	{
		@Override
		public void run() {
			DatagramSocket hostSocket = null;
			try{
				hostSocket = new DatagramSocket(DEVICE_PORT);
				// A timeout of 0 makes receive block until a packet arrives or the socket is
				// closed.
				hostSocket.setSoTimeout(0);
				hostSocket.setReceiveBufferSize(bufferSize);
				byte[] receData = new byte[bufferSize];
				DatagramPacket recePack = new DatagramPacket(receData, receData.length);
				while(!isEndReceive){
					// a failed packet is logged and the loop keeps receiving
					try {
					// 接收包
					recePack.setData(receData);
					hostSocket.receive(recePack);
	
					if(recePack.getLength() > 0)
					{					
						if (recePack.getAddress() != null) {		 
							JSONObject jsonObj = null;
							String strReceive = new String(recePack.getData(), 0, recePack.getLength(), Charset.forName("utf-8"));
							try {
								jsonObj = JSONObject.parseObject(strReceive);
							} catch (Exception e) {
								e.printStackTrace();
							}
	
							String mDeviceIP = recePack.getAddress().getHostAddress();
							int port = recePack.getPort();
							// If parsing failed, jsonObj is null, so this throws and the inner
							// catch drops the packet.
							String type = jsonObj.getString("lafite_type");
							String cmd = jsonObj.getString("lafite_cmd");
							// The name defaults to the sender IP when the packet carries no
							// lafite_tvname.
							String	tvname = mDeviceIP;
							if (jsonObj.containsKey("lafite_tvname"))
							{
								tvname = jsonObj.getString("lafite_tvname");
							}
								
							Log.d(TAG, "receive ip:"+mDeviceIP+" port:"+port+" type:"+type+" cmd:"+cmd);

							// A search reply is kept once per IP; a repeat from the same IP is
							// neither stored nor reported.
							if ("lafite_search".equals(type) && "FINDOK".equals(cmd))
							{
								boolean notExist = true;
								for(DeviceInfo temp : ipSearchDevices){
									if(temp.getIp().equals(mDeviceIP))
									{
										notExist = false;
										break;
									}
				
								}
								if(mDeviceIP != null && notExist)//如果当前设备ip未被保存
								{
									DeviceInfo dev = new DeviceInfo();
									dev.setName(tvname);
									dev.setIp(mDeviceIP);
									dev.setType(mDeviceIP);
									ipSearchDevices.add(dev);
									// 通知主界面，搜索到了设备,更新设备列表(add设备)
									if (null != mListener) {
										Log.i(TAG, "搜索中：" + mDeviceIP);
										mListener.onDeviceFoundLafite(dev);
									}
								}
								
							}
							else if ("lafite_disconnect".equals(type) && "DISCONNECTOK".equals(cmd))
							{
								 
								// Every DISCONNECTOK is reported with connectLost false, even one
								// from a device that is not the connected one.
								if (null != mListener) {
									DeviceInfo dev = new DeviceInfo();
									dev.setName(tvname);
									dev.setIp(mDeviceIP);
									dev.setType(mDeviceIP);
									mListener.onDeviceDeActiveLafite(dev, false);
								}
								
								// Only the connected device's DISCONNECTOK tears the receiver
								// down. The socket is closed here, the loop then sees isEndReceive
								// and exits, and nulling the executor lets the next public call
								// start a new receiver.
								if(connectedDevice!=null
										&& mDeviceIP.equals(connectedDevice.getIp()))
								{
									connectedDevice = null;
									if(mAliveCheck != null)
									{
										mAliveCheck.stopAliveChecker();
									}
									isEndReceive = true;
									if (hostSocket != null){
										if (!hostSocket.isClosed()){
											hostSocket.close();
										}
										hostSocket.disconnect();
									}
									if (null != mSingleReceiverExecutor) {
										mSingleReceiverExecutor.shutdownNow();
										mSingleReceiverExecutor = null;
									}
								}
							}
							else if ("lafite_connect".equals(type) && "CONNECTOK".equals(cmd)
									&& isConnectingDevice(recePack.getAddress()))
							{
								// Only a CONNECTOK whose sender matches connectingDevice reaches
								// here. Removing the timeout first keeps a late FAILED from
								// following this result.
								String response = jsonObj.getString("lafite_response");
								Log.d(TAG, "response:"+response);
								
								mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
								
								// Any response other than accepted is reported as FAILED.
								if("accepted".equals(response))//连接成功，如果当前设备ip未被保存，需要保存它
								{
									// With connectingDevice null, isConnectingDevice returns
									// false, so a repeated CONNECTOK from the same device is
									// ignored.
									connectingDevice = null;
									if(connectedDevice == null){
										connectedDevice = new DeviceInfo();
									}
									connectedDevice.setName(tvname);
									connectedDevice.setIp(mDeviceIP);
									connectedDevice.setType(mDeviceIP);
									if(null !=mListener)
									{
										DeviceInfo dev = new DeviceInfo();
										dev.setName(tvname);
										dev.setIp(recePack.getAddress().getHostAddress());
										dev.setType(recePack.getAddress().getHostAddress());
										mListener.onDeviceConnectResultLafite(dev,ConnectResponse.CONNECTED);											
									}
									// One checker is kept, and a reconnect reuses it until it is
									// stopped.
									if (mAliveCheck == null) 
									{
										mAliveCheck = new AliveCheckThread();
										mAliveCheck.startAliveChecker();
									}
									
									// A device connected without having been found is added to the
									// found list silently, with no onDeviceFoundLafite callback.
									boolean notExist = true;
									for(DeviceInfo temp : ipSearchDevices){
										if(temp.getIp().equals(mDeviceIP))
										{
											notExist = false;
											break;
										}
					
									}
									if(mDeviceIP != null && notExist)//如果当前设备ip未被保存
									{
										DeviceInfo dev = new DeviceInfo();
										dev.setName(tvname);
										dev.setIp(mDeviceIP);
										dev.setType(mDeviceIP);
										ipSearchDevices.add(dev);
									}
								}
								else //拒绝连接
								{
									if(null !=mListener)
									{
										DeviceInfo dev = new DeviceInfo();
										dev.setName(tvname);
										dev.setIp(recePack.getAddress().getHostAddress());
										dev.setType(recePack.getAddress().getHostAddress());
										mListener.onDeviceConnectResultLafite(dev,ConnectResponse.FAILED);											
									}
								}
								// Cleared here as well as in connectRunnable's finally, whichever
								// runs later.
								isConnecting = false;
							}
							else if("lafite_alive".equals(type) && "aliveCheck".equals(cmd))
							{
								// An aliveCheck from the connected device sets the checker's miss
								// count back to 0 and is reported as active; one from any other IP
								// is ignored.
								if(connectedDevice!=null && mDeviceIP.equals(connectedDevice.getIp()))
								{
									if(mAliveCheck != null)
									{
										mAliveCheck.resetCheck();
									}
									if(null != mListener)
									{
										DeviceInfo dev = new DeviceInfo();
										dev.setName(tvname);
										dev.setIp(mDeviceIP);
										dev.setType(mDeviceIP);
										mListener.onDeviceActiveLafite(dev);
									}
								}
							}
							else if("lafite_data".equals(type) && "data".equals(cmd))
							{
								// Data is passed on only from the connected device, as the whole
								// received JSON text and not just lafite_params.
								if(null != connectedDevice
										&& mDeviceIP.equals(connectedDevice.getIp())
										&&null != mListener)
								{
									DeviceInfo dev = new DeviceInfo();
									dev.setName(tvname);
									dev.setIp(mDeviceIP);
									dev.setType(mDeviceIP);
									mListener.onReceiveDataLafite(dev, strReceive);
								}
							}

						}
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}catch (Exception e) {
				// Only setup failures reach here, such as the port already being bound; the
				// receive loop catches its own errors.
				e.printStackTrace();
			}finally{
				Log.i(TAG, "finally close receiver");
				if (hostSocket != null){
					if (!hostSocket.isClosed()){
						hostSocket.close();
					}
					hostSocket.disconnect();
				}		
			}
		}
	};

	/**
	 * Both delayed events are delivered on the Looper of the thread that created the singleton,
	 * not on a worker thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fires 6 s after each search starts and hands over the live list, which later FINDOK
			// replies can still grow.
			case MSG_SEARCH_FINISH:
				if (null != mListener) {
					Log.i(TAG, "搜索结束：" + ipSearchDevices.size());
					mListener.onDeviceFinishedSearchingLafite(ipSearchDevices);
				}
				break;
			// Fires 4 s after a CONNECTSP unless a matching CONNECTOK removed it; since no device
			// name is known, the pending IP fills name, ip and type.
			case MSG_CONNECT_TIMEOUT:
				if (null != mListener) {
					Log.d(TAG, "connect: isConnectTimeout ");
					DeviceInfo dev = new DeviceInfo();
					dev.setName(connectingDevice);
					dev.setIp(connectingDevice);
					dev.setType(connectingDevice);
					mListener.onDeviceConnectResultLafite(dev, ConnectResponse.FAILED);
				}	
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Posts the finish event, broadcasts FINDSP, then unicasts it to nearby hosts if nothing has
	 * been found yet. Replies are read by the receiver, not by this socket.
	 */
	Runnable searchRunnable = new Runnable()
	{
		@Override
		public void run() {
			DatagramSocket hostSocket = null;
			try {
				//通知搜索结束
				mHandler.sendEmptyMessageDelayed(MSG_SEARCH_FINISH, 6000);
				hostSocket = new DatagramSocket();
				// wait timeout ms for response
				hostSocket.setSoTimeout(6000);				
				try {
					
					// 组装要发送的请求数据
	                JSONObject jsonObj = new JSONObject();                            			
	                jsonObj.put("lafite_type", "lafite_search");
	                jsonObj.put("lafite_cmd", "FINDSP");
	                
	                String sendFindCmd = new String(jsonObj.toString().getBytes(), Charset.forName("utf-8"));                            
	                Log.i(TAG, "sendFindCmd" + sendFindCmd);

					DatagramPacket sendPack = new DatagramPacket(sendFindCmd.getBytes(),
							sendFindCmd.getBytes().length, InetAddress.getByName(BROADCAST_ADDRESS), DEVICE_PORT);

					for (int i = 0; i < TIMES_OF_SENDING_SEARCH_CMD; i++) {
						hostSocket.send(sendPack);
						Thread.sleep(1000);
					}
					// nothing found by broadcast: probe the neighbouring addresses directly
					if (ipSearchDevices.size() == 0) {
	                    String localip = SystemUtils.getLocalIpAddress();
	                    if (!TextUtils.isEmpty(localip)) {
	                        String[] split = localip.split("\\.");
	                        Log.d(TAG, "localip:" + localip + " length"
	                                + split.length);

	                        if (split.length == 4) {
	                            // A non-numeric octet makes this throw, and the inner catch then
	                            // ends the probe.
	                            int lastOctet = Integer.valueOf(split[3]);
	                            localip = split[0] + "." + split[1] + "." + split[2]
	                                    + ".";
	                            for (int i = 1; i < 10; i++) {
		                            if (lastOctet + i < 255) {
		                                Log.d(TAG, "++ip:" + localip + (lastOctet + i));
		                                DatagramPacket pp = new DatagramPacket(
		                                        sendFindCmd.getBytes(),
		                                        sendFindCmd.getBytes().length,
		                                        InetAddress.getByName(localip
		                                                + (lastOctet + i)), DEVICE_PORT);
		                                hostSocket.send(pp);
		                            }
		                            if (lastOctet - i > 0) {
		                                Log.d(TAG, "--ip:" + localip + (lastOctet - i));
		                                DatagramPacket pp = new DatagramPacket(
		                                        sendFindCmd.getBytes(),
		                                        sendFindCmd.getBytes().length,
		                                        InetAddress.getByName(localip
		                                                + (lastOctet - i)), DEVICE_PORT);
		                                hostSocket.send(pp);
		                            }
	                            }
	                        }
	                    }
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (hostSocket != null) {
					if (!hostSocket.isClosed()) {
						hostSocket.close();
					}
					hostSocket.disconnect();
				}			
			}
		}
	};

	/**
	 * Sends one CONNECTSP naming connectingDevice to that IP and waits for nothing; the reply goes
	 * to the receiver.
	 */
	Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			DatagramSocket hostSocket = null;
			try {		
				hostSocket = new DatagramSocket();
				
				hostSocket.setSoTimeout(5000);
				
				// 组装请求数据，并发送
                JSONObject jsonObj = new JSONObject();                            			
                jsonObj.put("lafite_type", "lafite_connect");
                jsonObj.put("lafite_cmd", "CONNECTSP");
                jsonObj.put("lafite_ip", connectingDevice);
                
                String sendConnectCmd = new String(jsonObj.toString().getBytes(), Charset.forName("utf-8"));                            

				// Armed before the request is handed to send, so a quick reply finds it to remove.
				// If it fires, FAILED is reported with the pending IP.
				mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, 4000);

				send(hostSocket, connectingDevice, sendConnectCmd.getBytes());
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// isConnecting drops as soon as the packet is sent, not when the reply arrives.
				isConnecting = false;
				if (hostSocket != null) {
					if (!hostSocket.isClosed()) {
						hostSocket.close();
					}
					hostSocket.disconnect();
				}				
			}

		}
	};

	/**
	 * Sends DISCONNECTSP to connectedDevice only; with none connected, send does nothing.
	 */
	Runnable disconnectRunnable = new Runnable()
	{
		@Override
		public void run() {
			DatagramSocket hostSocket = null;
			try {
				hostSocket = new DatagramSocket();
				hostSocket.setSoTimeout(10000);
				
				// 组装请求数据，并发送
                JSONObject jsonObj = new JSONObject();                            			
                jsonObj.put("lafite_type", "lafite_disconnect");
                jsonObj.put("lafite_cmd", "DISCONNECTSP");
                
                String sendCmd = new String(jsonObj.toString().getBytes(), Charset.forName("utf-8"));   

				send(hostSocket, sendCmd.getBytes());
				
			} catch (Exception e) {
				// Reached on a socket or JSON failure but not on a failed send, which send catches
				// itself. The connection is then forgotten locally.
				e.printStackTrace();
				connectedDevice = null;
				if(mAliveCheck != null)
				{
					mAliveCheck.stopAliveChecker();
				}
			} finally {
				if (hostSocket != null) {
					if (!hostSocket.isClosed()) {
						hostSocket.close();
					}
					hostSocket.disconnect();
				}					
			}			
		}
	};

	/**
	 * Compares the sender with the pending IP after resolving it, and returns false when no
	 * connect is pending. A literal IP resolves without a lookup.
	 */
	private boolean isConnectingDevice(InetAddress address)
	{
		String target = connectingDevice;
		if (address == null || TextUtils.isEmpty(target)) {
			return false;
		}
		try {
			return address.equals(InetAddress.getByName(target));
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/**
	 * Sends to connectedDevice on DEVICE_PORT, or does nothing when none is set. IO errors are
	 * printed, never thrown.
	 */
	private void send(DatagramSocket hostSocket, byte[] buf)
	{
		DatagramPacket dp = new DatagramPacket(buf, 0, buf.length);
		
		if(connectedDevice != null)
		{
			try {
				dp.setAddress(InetAddress.getByName(connectedDevice.getIp()));
				dp.setPort(DEVICE_PORT);
				hostSocket.send(dp);
				Log.d(TAG, connectedDevice+"send ip"+ new String(buf));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * A bad host or an IO error is printed here, not thrown, so callers' catch blocks never see
	 * it.
	 */
	private void send(DatagramSocket hostSocket, String destIp, byte[] buf)
	{
		try {
			DatagramPacket dp = new DatagramPacket(buf, 0, buf.length);
			dp.setAddress(InetAddress.getByName(destIp));
			dp.setPort(DEVICE_PORT);
			hostSocket.send(dp);
			Log.d(TAG, destIp+"send2 ip"+ dp.getLength() + dp.getData().length + new String(buf));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Found, connect-reply, active, data and DISCONNECTOK callbacks run on the receiver thread.
	 * Search-finished and timeout callbacks run on the handler's Looper, and alive loss runs on
	 * the checker thread. connectLost is true for alive loss and unregistering, and false for a
	 * device's DISCONNECTOK.
	 */
	public interface OnDeviceSearchConnectListener
	{
		/**
		 * 设备激活消息
		 *
		 * @param deviceObject
		 *
		 */
		public void onDeviceActiveLafite(DeviceInfo deviceObject);
		/**
		 * 设备停用消息
		 *
		 * @param deviceObject
		 *
		 */
		public void onDeviceDeActiveLafite(DeviceInfo deviceObject, boolean connectLost);
		/**
		 * 发现设备检测到消息
		 *
		 * @param deviceObject
		 *
		 */
		public void onDeviceFoundLafite(DeviceInfo deviceObject);
		/**
		 * 搜索完成结果回调事件
		 *
		 * @param deviceObjs
		 *
		 */
		public void onDeviceFinishedSearchingLafite(List<DeviceInfo> deviceObjs);
		/**
		 * 连接设备结果回调事件
		 * @param deviceObject
		 * @param response
		 */
		public void onDeviceConnectResultLafite(DeviceInfo deviceObject,ConnectResponse response);

		/**
		 * receiveMessage is the packet's full JSON text; lafite_params or lafite_keycode must be
		 * read from it.
		 */
		public void onReceiveDataLafite(DeviceInfo deviceObject, String receiveMessage);
	}

	/**
	 * Keep-alive loop: every 4 s it sends aliveCheck to the connected device and counts up, and
	 * past 3 the device is reported lost. Traced from 0 with no replies: the first pass sends
	 * nothing, the passes at counts 1 to 4 each send, and the check after the fifth sleep sees 4,
	 * so loss is reported after about 20 s and 4 probes.
	 */
	public class AliveCheckThread  implements Runnable{
		private Thread aliveThread = null;
		/**
		 * Lowered by stopAliveChecker; the loop checks it only between its 4 s sleeps.
		 */
		private boolean isAliveChecker = true;
		private int mAliveCheckNum;
		private int mMaxCheckNum = 3;
		@Override
		public void run() {
			DatagramSocket hostSocket = null;
			try {
				hostSocket = new DatagramSocket();
				hostSocket.setSoTimeout(0);
				
				while(isAliveChecker)
				{
					try {
						// A count of 0, right after start or a reset, skips sending for one round;
						// with no connected device the loop only counts.
						if(mAliveCheckNum > 0 && connectedDevice != null)
						{
							// 组装请求数据，并发送
							JSONObject jsonObj = new JSONObject();                            			
							jsonObj.put("lafite_type", "lafite_alive");
							jsonObj.put("lafite_cmd", "aliveCheck");
							jsonObj.put("lafite_ip",  connectedDevice.getIp());
							
							String sendAlive = new String(jsonObj.toString().getBytes(), Charset.forName("utf-8")); 

							send(hostSocket, connectedDevice.getIp(),sendAlive.getBytes());
						}
						Thread.sleep(4000);
						// Loss reports connectLost true and clears connectedDevice, which stops
						// sends and data delivery until a new CONNECTOK.
						if(mAliveCheckNum > mMaxCheckNum)
						{
							if(null != mListener && connectedDevice != null)
							{
								mListener.onDeviceDeActiveLafite(connectedDevice, true);
							}
							Log.d(TAG,"AliveCheckThread : connectDevice is null");
							connectedDevice = null;
							break;
						}
						mAliveCheckNum ++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (hostSocket != null) {
					if (!hostSocket.isClosed()) {
						hostSocket.close();
					}
					hostSocket.disconnect();
				}
			}
			// Clearing the outer reference lets the next accepted connection create and start a
			// new checker; one started since this was stopped is kept.
			if (mAliveCheck == this) {
				mAliveCheck = null;
			}
		}
		
		/**
		 * Starts at most one thread per checker object; a stopped checker is not restarted, and
		 * the receiver makes a new one instead.
		 */
		public void startAliveChecker()
		{
			if(this.aliveThread == null)
			{
				this.aliveThread = new Thread(this);
				this.aliveThread.start();
			}
		}
		public void stopAliveChecker()
		{
			// This only lowers the flag, so the thread ends after its current 4 s sleep at the
			// latest. The outer reference is dropped now, so a connection accepted before then
			// starts a new checker.
			this.isAliveChecker = false;
			if (mAliveCheck == this) {
				mAliveCheck = null;
			}
		}
		/**
		 * Called from the receiver thread; the next pass then skips one send and the miss count
		 * starts over.
		 */
		public void resetCheck()
		{
			mAliveCheckNum = 0;
		}
	}
}
