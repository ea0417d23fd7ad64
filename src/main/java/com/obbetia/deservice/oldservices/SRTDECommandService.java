/*
 * Sends command-execution requests to the remote side as old-format key/value messages, and passes
 * every received message unchanged to the listener in newListener when one is set.
 */
package com.obbetia.deservice.oldservices;

import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEBCData;

public class SRTDECommandService extends SRTDEService {

	public SRTDECommandService() {
		super("CommandService");
	}

	public void execCmd(String cmd, String cmdParams) {
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("action", "exec");
		data.addValue("command", cmd);
		data.addValue("params", cmdParams);
		// String.getBytes() encodes with the platform default charset, and the bytes come from the
		// toString text rather than from toByteArray.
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
