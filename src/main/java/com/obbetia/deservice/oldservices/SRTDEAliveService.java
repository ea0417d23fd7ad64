/*
 * Watches whether the far end of the alive service still answers. Once the service reports it is
 * active, an inner checker thread probes every four seconds and counts unanswered rounds. Any
 * reply routed through onProcessData into preprocess resets the count and reports onAlive; too
 * many silent rounds report onDeAlive and end the thread. Deactivation or exit stops the checker.
 * The outer mAliveCheck field holds the current checker and is shared between the calling thread
 * and the checker thread. Probes and replies use one of two message formats, chosen by
 * SRTDEVersion.
 */
package com.obbetia.deservice.oldservices;

import com.obbetia.deservice.SRTDEAliveListener;
import com.obbetia.deservice.SRTDEConnector;
import com.obbetia.deservice.SRTDEService;
import com.obbetia.deservice.SRTDEVersion;
import com.obbetia.deservice.newdata.SRTDEData;
import com.obbetia.deservice.SRTDEBCData;

import java.nio.charset.Charset;

public class SRTDEAliveService extends SRTDEService
		implements SRTDEService.SRTDEServiceListener {
	/**
	 * Each instance runs at most one thread, started by its own startAliveChecker, and is never
	 * restarted once stopped; the outer class builds a new instance instead.
	 */
	public class AliveCheckThread implements Runnable {

		private Thread aliveThread = null;
		private boolean isAliveChecker = true;
		private int mAliveCheckNum;
		private int mMaxCheckNum = 3;
		@Override
		public void run() {
			while (isAliveChecker && serviceIsActive) {
				try {
					// No probe is sent while the count is zero, so the first round after a start
					// or after a reply only waits.
					if (mAliveCheckNum > 0) {
						sendChecker();
					}
					Thread.sleep(4000);
					// Traced with mMaxCheckNum 3: the counts 0, 1, 2 and 3 pass and the count
					// reaches 4, so the fifth round reports loss after four probes, about 20
					// seconds after the last reply.
					if (mAliveCheckNum > mMaxCheckNum) {
						if (aliveListener != null) {
							aliveListener.onDeAlive(
									SRTDEAliveService.this, connectTarget);
						}
						break;
					}				
					mAliveCheckNum++;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Clearing the outer reference lets startAliveChecker build a new checker later. A
			// stopped checker was already cleared, and maybe replaced, by stopAliveChecker.
			if (mAliveCheck == this) {
				mAliveCheck = null;
			}
			
		}

		public void preprocess(SRTDEConnector.ConnTarget target,
				 byte[] data, int dataLen) {
			// New-format replies are UTF-8 key/value text and must have type response and cmd
			// aliveCheck; older-format replies only need value yes. Any other message leaves the
			// count unchanged.
			if (SRTDEVersion.getDEVersion().equals("NEW")) {
				String s = new String(data, 0, dataLen, Charset.forName("utf-8"));
				SRTDEData d = new SRTDEData(s);
				String type = d.getStringValue("type");
				if ("response".equals(type)) {
					String cmd = d.getStringValue("cmd");
					if (cmd != null && "aliveCheck".equals(cmd)) {
						resetCheck(target);
					}
				}
			} else {
				SRTDEBCData d = new SRTDEBCData(data, dataLen);
				String text = d.getStringValue("value");
				if (text != null && text.equals("yes")) {
					resetCheck(target);
				}
			}
		}

		public void startAliveChecker() {
			// Repeated calls on the same checker start no second thread.
			if (aliveThread == null) {
				aliveThread = new Thread(this);
				aliveThread.start();
			}
		}

		public void stopAliveChecker() {
			// This only clears the flag, and the loop sees it at its next check, so the thread can
			// live for up to one more four-second sleep.
			isAliveChecker = false;
		}

		public void resetCheck(SRTDEConnector.ConnTarget target) {
			// Zeroing the count means the next round sends no probe, and the countdown to loss
			// starts over.
			mAliveCheckNum = 0;
			if (aliveListener != null) {
				aliveListener.onAlive(SRTDEAliveService.this, target);
			}
		}
	};
	private SRTDEAliveListener aliveListener = null;
	private AliveCheckThread mAliveCheck = null;

	public SRTDEAliveService() {
		super("AliveService");
		// Registers itself as its own service listener, so onServiceActived and onServiceDeactived
		// below receive the activation changes.
		setDEListener(this);
	}

	public void setSRTAliveListener(SRTDEAliveListener listener) {
		aliveListener = listener;
	}

	public void exit() {
		// After the base exit runs, the checker flag is cleared so that its thread ends after its
		// current sleep.
		super.exit();
		stopAliveChecker();
	}

	@Override
	public void onProcessData(SRTDEConnector.ConnTarget connectTarget, byte[] data,
			int dataLen) {
		// Replies that arrive while no checker exists are ignored.
		AliveCheckThread aliveCheck = mAliveCheck;
		if (aliveCheck != null) {
			aliveCheck.preprocess(connectTarget, data, dataLen);
		}
	}

	@Override
	public void onServiceActived(SRTDEService service,
			SRTDEConnector.ConnTarget target) {
		// Activation reports alive at once, before the first probe goes out.
		if (aliveListener != null) {
			aliveListener.onAlive(service, target);
		}
		startAliveChecker();
	}

	@Override
	public void onServiceDeactived(SRTDEService service,
			SRTDEConnector.ConnTarget target) {
		// The checker is stopped first, so it sends no further probes for this link.
		stopAliveChecker();
		if (aliveListener != null) {
			aliveListener.onDeAlive(service, target);
		}
	}

	private void sendChecker() {
		// The probe format must match the reply format that preprocess expects for the same
		// version.
		if (SRTDEVersion.getDEVersion().equals("NEW")) {
			SRTDEData d = new SRTDEData();
			d.addValue("type", "alive");
			d.addValue("cmd", "aliveCheck");
			d.addValue("param", "");
			sendData(d.toByteArray());
		} else {
			SRTDEBCData d = new SRTDEBCData();
			d.addValue("value", "alivecheck");
			sendData(d.toByteArray());
		}
	}

	/**
	 * At most one checker runs. stopAliveChecker clears mAliveCheck, so a start right after a stop
	 * builds a new checker while the stopped loop finishes its sleep.
	 */
	public void startAliveChecker() {
		if (mAliveCheck == null) {
			mAliveCheck = new AliveCheckThread();
			mAliveCheck.startAliveChecker();
		}
		
	}

	public void stopAliveChecker() {
		if (mAliveCheck != null) {
			mAliveCheck.stopAliveChecker();
			// Dropping the reference lets the next activation build a fresh checker.
			mAliveCheck = null;
		}
	}
}
