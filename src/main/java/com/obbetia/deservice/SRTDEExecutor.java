/*
 * Process-wide singleton that queues commands and runs them on its own worker thread. Callers add
 * commands only while a device is connected. The worker takes one command per pass and routes it
 * by protocol. The TVPi and new-version paths pack it into SRTDEData and send it through
 * "ServerService", while the old path calls a per-category service. Which enum a command name
 * belongs to decides its category. skyExit stops the worker for good.
 */
package com.obbetia.deservice;

import android.os.Handler;

import com.obbetia.deservice.api.SKYDeviceController;
import com.obbetia.deservice.api.def.SRTDEServicesCmdDef;
import com.obbetia.deservice.api.utils.StringToEnumUtil;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.newservices.SRTDEServerService;
import com.obbetia.deservice.oldservices.SRTDECommandService;
import com.obbetia.deservice.oldservices.SRTDEInfoService;
import com.obbetia.deservice.oldservices.SRTDEInputService;
import com.obbetia.deservice.oldservices.SRTDESensorService;
import com.obbetia.deservice.util.SKYLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SRTDEExecutor {

	private SKYDeviceController mDeviceController;
	/**
	 * Created lazily without synchronization; the controller argument matters only on the first
	 * call.
	 */
	private static SRTDEExecutor sharedDEExecutor = null;
	private SRTDEServiceClient serviceClient = null;
	private SKYDeviceController.ControllerClient mControllerClient = null;
	private ExecuteCmdThread mExeThread;
	private volatile boolean isRunning = false;

	/**
	 * Shared between caller threads, which add, and the worker, which polls.
	 */
	private Queue<CmdData> mCmdQueue = new ConcurrentLinkedQueue<CmdData>();
	private Handler mHandler = new Handler();
	
	private SRTDEExecutor(SKYDeviceController skyDeviceController) {
		mDeviceController = skyDeviceController;
		mControllerClient = mDeviceController.new ControllerClient();
		serviceClient = mControllerClient.getDEClient();
	
		// Set before the thread starts so the first loop check passes.
		isRunning = true;
		mExeThread = new ExecuteCmdThread();
		mExeThread.start();
	}

	public static SRTDEExecutor sharedDEExecutor(SKYDeviceController skyDeviceController) {
		if (sharedDEExecutor == null) {
			sharedDEExecutor = new SRTDEExecutor(skyDeviceController);
		}
		return sharedDEExecutor;

	}

	/**
	 * With no connected device the command is dropped, not held for later.
	 */
	public void addCommand(String cmd, String param) {
		if (!mDeviceController.isDeviceConnected()) {
			System.out.println("No connected device found.");
		} else {
			mCmdQueue.add(new CmdData(cmd, param));
		}
	}

	// Drops all pending commands before queueing this one
	public void addSuperCommand(String cmd, String param) {
		if (!mDeviceController.isDeviceConnected()) {
			System.out.println("No connected device found.");
		} else {
			// Clearing before adding makes this the only pending command.
			mCmdQueue.clear();
			mCmdQueue.add(new CmdData(cmd, param));
		}
	}

	public void addCommand(String sessionname, String mode, String cmd,
			String param) {
		if (!mDeviceController.isDeviceConnected()) {
			System.out.println("No connected device found.");
		} else {
			mCmdQueue.add(new CmdData(sessionname, mode, cmd, param));
		}
	}

	public void addQueryCommand(String cmd) {
		addCommand(cmd, "");
	}
    
	/**
	 * The worker ends after its current pass; the singleton is still returned afterwards, so
	 * commands queued later are never run.
	 */
	public void skyExit() {		
		isRunning = false;
	}
	
	private class ExecuteCmdThread extends Thread {
		@Override
		public void run() {
			while (isRunning) {
				// The worker is the only consumer, so poll after a non-zero size returns a
				// command.
				if (mCmdQueue.size() > 0) {
					CmdData  data = mCmdQueue.poll();
					if(SRTDEVersion.isTVPiTV()){
						// TVPi devices always get this fixed session and mode, replacing any the
						// command carried.
						executeNewCommand("tvpie_tv", "sync", data.cmd, data.params);
					}else if (SRTDEVersion.isNewVersion()) {
						executeNewCommand(data.sessionname, data.mode, data.cmd, data.params);
					} else {
						executeOldCommand(data.sessionname, data.mode, data.cmd, data.params);
					}
				}
				try {
					// Sleeping after every pass limits throughput to one command per 10 ms plus
					// execution time, about 100 per second at most.
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void executeNewCommand(String sessionname, String mode, String cmd, String param) {
		
		SRTDEServerService serverservice = (SRTDEServerService) serviceClient.getServiceByName("ServerService");
    	// Without a ServerService the device is disconnected and this command is lost.
    	if (serverservice == null){
    		mDeviceController.disconnect();
		}else{
			SRTDEData data = new SRTDEData();
			// Two-argument commands have a null session, so session and mode are omitted.
			if (sessionname !=null && sessionname.length()>0 ){
				data.addValue("session", sessionname);
				data.addValue("mode", mode);
			}
			
			// The first enum that contains the name decides the type; sensor and channel commands
			// are sent with type "command".
			if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.class, cmd) != null) {
				data.addValue("type", "command");
				data.addValue("cmd", cmd);
				data.addValue("param", param);
				serverservice.sendData(data.toByteArray());
				
			} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInputEnum.class,
					cmd) != null) {
				data.addValue("type", "input");
				data.addValue("cmd", cmd);
				data.addValue("param", param);
				serverservice.sendData(data.toByteArray());
			} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.class, cmd) != null) {
				data.addValue("type", "info");
				data.addValue("cmd", cmd);
				data.addValue("param", param);
				serverservice.sendData(data.toByteArray());
			} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDESensorEnum.class, cmd) != null) {
				data.addValue("type", "command");
				data.addValue("cmd", cmd);
				data.addValue("param", param);
				serverservice.sendData(data.toByteArray());
				
			} else if (StringToEnumUtil.valueOf(
					SRTDEServicesCmdDef.SkyDEServiceChannelEnum.class, cmd) != null) {
				data.addValue("type", "command");
				data.addValue("cmd", cmd);
				data.addValue("param", param);
				serverservice.sendData(data.toByteArray());
			}else {
				System.out.println("Api to new device ! " + cmd
						+ " No found in SRTDEServiceCmdDef,Not support!");
			}
	}

	}

	/**
	 * Each category looks up its own service by name, and a missing service skips the command
	 * silently.
	 */
	private void executeOldCommand(String sessionname, String mode, String cmd, String param) {
		
		if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceCommandEnum.class, cmd) != null) {
			SRTDECommandService cmdService = (SRTDECommandService) serviceClient
					.getServiceByName("CommandService");
			if (cmdService != null) {				
				cmdService.execCmd(cmd, param);
			}
		} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInputEnum.class, cmd) != null) {
			SRTDEInputService inputService = (SRTDEInputService) serviceClient.getServiceByName("SkyInput");
			if (inputService != null) {
				inputService.input(cmd, param);
			}
		} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceInfoEnum.class, cmd) != null) {
			SRTDEInfoService infoService = (SRTDEInfoService) serviceClient.getServiceByName("InfoService");
			if (infoService != null) {
				// Info queries send only the command; param is not used here.
				infoService.queryInfo(cmd);
			}
		} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDESensorEnum.class, cmd) != null) {
			SRTDESensorService sensorService = (SRTDESensorService) serviceClient
					.getServiceByName("SkySensor");
			if (sensorService != null) {
				sensorService.controlSensor(cmd, param);
			}
		} else if (StringToEnumUtil.valueOf(SRTDEServicesCmdDef.SkyDEServiceChannelEnum.class,
				cmd) != null) {
			SRTDEInfoService infoService = (SRTDEInfoService) serviceClient
					.getServiceByName("InfoService");
			// Channel commands also need a non-empty session name and a channel server.
			if (infoService != null && sessionname != null
					&& !sessionname.equals("")) {
				if (checkChannelServer()) {
					infoService.sendSession(sessionname, mode, cmd, param);					
				}
			}
		} else {
			System.out.println("Api to old device ! "+cmd+ " No found in SRTDEServiceCmdDef,Not support!");
		}
	}

	// Waits up to 300 ms for the channel check to finish
	private boolean checkChannelServer() {
		int loop = 0;
		while (!SRTDEVersion.hasInitChannel && loop < 30) {
			loop++;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				SKYLog.e("checkChannelServer, sleep exception...");
				e.printStackTrace();
			}
		}
		// For example, 12 passes log "sleep 120".
		if (loop > 0) {
			SKYLog.i("checkChannelServer, sleep " + loop * 10);
		}
		SKYLog.i(">> checkChannelServer = " + SRTDEVersion.hasChannelServer);
		return SRTDEVersion.hasChannelServer;
	}

	/**
	 * Uses 3-second connect and read timeouts and joins lines without separators. Any failure is
	 * printed, and the text read so far is returned, possibly "".
	 */
	private String executeHttpGet(String url) {
		String result = "";

		URL realUrl;
		try {

			realUrl = new URL(url);

			URLConnection uc = realUrl.openConnection();
			uc.setUseCaches(false);
			uc.setConnectTimeout(3000);
			uc.setReadTimeout(3000);
			uc.connect();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					uc.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
			in.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	private class CmdData {
		public String cmd;
		public String params;
		public String mode;
		public String sessionname;

		/**
		 * Leaves sessionname and mode null, which the new-version path reads as "no session".
		 */
		CmdData(String cmd, String params) {
			this.cmd = cmd;
			this.params = params;
		}

		CmdData(String sessionname, String mode, String cmd, String params) {
			this.sessionname = sessionname;
			this.cmd = cmd;
			this.params = params;
			this.mode = mode;
		}

	}

}
