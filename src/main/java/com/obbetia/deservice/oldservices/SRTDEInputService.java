/*
 * Sends input events as old-format messages holding type input, the given action and its
 * parameters, and hands every received message to newListener when one is set.
 */
package com.obbetia.deservice.oldservices;

import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEBCData;

public class SRTDEInputService extends SRTDEService {

	public SRTDEInputService() {
		super("SkyInput");
	}

	public void input(String type, String value) {
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("type", "input");
		data.addValue("action", type);
		data.addValue("params", value);
		sendData(data.toString().getBytes());
	}
	
	@Override
	public void onProcessData(SRTDEConnector.ConnTarget connectTarget, byte[] data,
			int dataLen) {
		if (newListener != null) {
			newListener.onDEServiceReceived(this, connectTarget, data, dataLen);
		}
	}


}
