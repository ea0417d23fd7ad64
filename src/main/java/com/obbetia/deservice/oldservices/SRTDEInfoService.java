/*
 * Sends notify and query messages about named attributes in the old key/value format, passes raw
 * responses to the base sendData, and sends session commands in the newer SRTDEData format.
 * Received data goes unchanged to newListener when one is set.
 */
package com.obbetia.deservice.oldservices;

import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.SRTDEBCData;

public class SRTDEInfoService extends SRTDEService {

	public SRTDEInfoService() {
		super("InfoService");
	}

	public void notifyInfo(String attr, String value) {
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("action", "notify");
		data.addValue("attr", attr);
		data.addValue("value", value);
		// The old format is sent as toString text, encoded with the platform default charset.
		sendData(data.toString().getBytes());
	}
	
	// 查询设备信息
	public void queryInfo(String attr) {
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("action", "query");
		data.addValue("attr", attr);
		sendData(data.toString().getBytes());
	}
	
	public void response(String content, byte[] data) {
		sendData(content, data);
	}

	/**
	 * Unlike the other senders here, this builds a new-format message of type command that carries
	 * the session and mode, serialized with toByteArray.
	 */
	public void sendSession(String session, String mode, String cmd, String cmdParams) {
		SRTDEData data = new SRTDEData();
		data.addValue("type", "command");
		data.addValue("cmd", cmd);
		data.addValue("param", cmdParams);
		data.addValue("session", session);
		data.addValue("mode", mode);
		sendData(data.toByteArray());
	}
	
	@Override
	public void onProcessData(SRTDEConnector.ConnTarget connectTarget, byte[] data,
			int dataLen) {
		if (newListener != null) {
			newListener.onDEServiceReceived(this, connectTarget, data, dataLen);
		}
	}


}
