/*
 * Adds a raw-bytes receive callback, with service and target, to service and alive callbacks.
 */
package com.obbetia.deservice;

public interface SRTDENewServiceListener extends SRTDEService.SRTDEServiceListener,SRTDEAliveListener{

	void onDEServiceReceived(SRTDEService des, SRTDEConnector.ConnTarget target, byte[] data, int len);

}
