/*
 * Base for API managers, each of which builds its own ControllerClient on the shared
 * SKYDeviceController and sends commands through the executor obtained from that client. By
 * default the manager registers itself as a query-info listener. Commands that expect a reply
 * store their OnQueryListener in a protected map under the info key the reply is reported with, as
 * chosen by convertCmd. Every execute method first checks isDestroyed, and destroy detaches the
 * manager and nulls its references, so it must be the last call.
 */
package com.obbetia.deservice;

import com.obbetia.deservice.api.SKYDeviceController;
import com.obbetia.deservice.api.def.SRTDEServicesCmdDef;

import java.util.HashMap;
import java.util.Map;

public abstract class SRTAPIManagerBase implements
		SKYDeviceController.SRTDEQueryInfoListener {

	private SKYDeviceController.ControllerClient mControllerClient = null;
	private SRTDEExecutor mDEExecutor = null;
	protected SKYDeviceController mDeviceController;

	/**
	 * Keyed by convertCmd(cmd), so a second pending command with the same key replaces the earlier
	 * listener.
	 */
	protected Map<String, OnQueryListener> mQueryListenerMap = new HashMap<String, OnQueryListener>();

	public boolean isDestroyed = false;

	public SRTAPIManagerBase() {
		isDestroyed = false;
		mDeviceController = SKYDeviceController.sharedDevicesController();
		mControllerClient = mDeviceController.new ControllerClient();
		mDEExecutor = mControllerClient.getDEExecutor();
		mControllerClient.addSRTDEQueryInfoListener(this);
	}

	/**
	 * With openListener false the manager is not registered as a query-info listener, though
	 * destroy still calls removeListener.
	 */
	public SRTAPIManagerBase(boolean openListener) {
		isDestroyed = false;
		mDeviceController = SKYDeviceController.sharedDevicesController();
		mControllerClient = mDeviceController.new ControllerClient();
		mDEExecutor = mControllerClient.getDEExecutor();
		if (openListener) {
			mControllerClient.addSRTDEQueryInfoListener(this);
		}
	}

	/**
	 * isDestroyed is set before the fields are nulled, so later execute calls take the guard branch
	 * instead of touching null fields. A destroyed manager cannot be reused.
	 */
	public void destroy() {
		isDestroyed = true;
		if (mQueryListenerMap != null) {
			mQueryListenerMap.clear();
			mQueryListenerMap = null;
		}
		if (mControllerClient != null) {
			mControllerClient.removeListener(this);
			mControllerClient = null;
		}
		mDEExecutor = null;
		mDeviceController = null;
	}


	/**
	 * Same as executeQueryCommand with a listener.
	 */
	public void skyQueryCmd(String cmd, OnQueryListener listener) {
		executeQueryCommand(cmd, listener);
	}

	protected void executeCommand(String cmd) {
		if (isDestroyed) {
			// The command is not queued; print adds no newline.
			System.out.print("Manager has been destoryed");
		} else {
			mDEExecutor.addCommand(cmd, "");
		}
	}

	protected void executeCommand(String cmd, String params) {
		if (isDestroyed) {
			System.out.print("Manager has been destoryed");
		} else {
			mDEExecutor.addCommand(cmd, params);
		}
	}

	protected void executeCommand(String sessionname, String mode, String cmd,
			String params) {
		if (isDestroyed) {
			System.out.print("Manager has been destoryed");
		} else {
			mDEExecutor.addCommand(sessionname, mode, cmd, params);
		}
	}

	/**
	 * The listener is stored even when null, and it is stored even if the executor dropped the
	 * command because no device is connected.
	 */
	public void executeCommand(String cmd, String params, OnQueryListener listener) {
		if (isDestroyed) {
			System.out.print("Manager has been destoryed");
		} else {
			executeCommand(cmd, params);
			mQueryListenerMap.put(convertCmd(cmd), listener);
		}

	}

	protected void executeQueryCommand(String cmd) {
		if (isDestroyed) {
			System.out.print("Manager has been destoryed");
		} else {
			mDEExecutor.addQueryCommand(cmd);
		}
	}

	public void executeQueryCommand(String cmd, OnQueryListener listener) {
		if (isDestroyed) {
			System.out.print("Manager has been destoryed");
		} else {
			executeQueryCommand(cmd);
			// A null listener leaves any existing entry for this key in place.
			if (listener != null)
				mQueryListenerMap.put(convertCmd(cmd), listener);
		}
	}

	/**
	 * Goes through addSuperCommand, which discards every command still waiting in the executor
	 * queue.
	 */
	protected void executeSuperCommand(String cmd, String params) {
		if (isDestroyed) {
			System.out.print("Manager has been destoryed");
		} else {
			mDEExecutor.addSuperCommand(cmd, params);
		}
	}

	// Maps a command to the info key its result is reported under
	private String convertCmd(String cmd) {
		// Commands not listed below map to themselves. For example, the connect-AP command maps to
		// the connect-AP state info key, so its reply finds the listener stored under that key.
		String key = cmd;
		if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_CONNECT_AP
				.toString())) {
			key = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_CONNECTAP_STATE.toString();
		}

		else if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_DISCONNECT_AP
				.toString())) {
			key = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_DISCONNECTAP_STATE.toString();
		}

		else if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_FORGET_AP
				.toString())) {
			key = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_FORGETAP_STATE.toString();
		} else if (cmd.equals(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_BLUETOOTH_SETTING.toString())) {
			key = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_SETTING_BLUETOOTH_RESULT.toString();
		} else if(cmd.equals(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.SKY_COMMAND_DGTV_SETTING.toString())){
			key = SRTDEServicesCmdDef.SkyDEServiceInfoEnum.SKY_INFO_GET_DGTV_SETTING.toString();
		}
		return key;
	}

	public interface OnQueryListener {

		void onReceive(String cmd, String value);

	}

	public enum RESULTTYPE {
		API_CALL_SUCCESS, API_CALL_FAILED
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing manager.
	 */
	public class APICallResult {
		private RESULTTYPE mResult;
		private String mDetails;

		public APICallResult(RESULTTYPE mResult, String mDetails) {
			super();
			this.mResult = mResult;
			this.mDetails = mDetails;
		}

		public RESULTTYPE getmResult() {
			return mResult;
		}

		public void setmResult(RESULTTYPE mResult) {
			this.mResult = mResult;
		}

		public String getmDetails() {
			return mDetails;
		}

		public void setmDetails(String mDetails) {
			this.mDetails = mDetails;
		}

	}

}
