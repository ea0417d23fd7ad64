/*
 * Sends sensor control commands with the same action exec, command and params layout as the
 * command service but under its own service name, and forwards received messages unchanged to
 * newListener when one is set.
 */
package com.obbetia.deservice.oldservices;

import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEBCData;

public class SRTDESensorService extends SRTDEService {

	public SRTDESensorService() {
		super("SkySensor");
	}
	
	public void controlSensor(String command, String value) {
		SRTDEBCData data = new SRTDEBCData();
		data.addValue("action", "exec");
		data.addValue("command", command);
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
