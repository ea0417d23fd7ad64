/*
 * Wraps a service point as a device and derives its ip, name and type from the point's spName when
 * constructed. The service list starts empty and is filled only through initService. toString and
 * createDevice form a JSON round trip: "point" holds the point's own string form and "services"
 * holds the list's toString, which createDevice strips back into a comma list. Getters report
 * "unknown" for any field that parsing left null.
 */
package com.obbetia.deservice;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Device {

	private String mIp;
	private String mName;
	private String mType;
	/**
	 * Appended to by each initService call and never cleared, so repeated or duplicate names
	 * accumulate.
	 */
	private List<String> mService = new ArrayList<String>();

	private SRTDEServiceClient.ServicePoint mPoint;

	public Device(SRTDEServiceClient.ServicePoint point) {
		mPoint = point;
		init(point.spName);
	}

	public void initService(String service) {
		if (service != null) {
			// No trimming happens here, so callers must pass names without padding; "a,,b" adds
			// "a", "" and "b", while a null argument adds nothing.
			String[] temp = service.split(",");
			for (int i = 0; i < temp.length; i++) {
				mService.add(temp[i]);
			}
		}
	}

	public List<String> getServices() {
		return mService;
	}

	// spName is either "ip" or "name|type|ip"
	private void init(String spName) {
		System.out.println("tv name: " + spName);
		// The pipe is escaped because split takes a regex. Trailing empty parts are dropped, so
		// "a||" yields one part and sets the ip to "a". Part counts other than 1 or 3 leave every
		// field null.
		String[] temp = spName.split("\\|");
		if (temp.length == 1) {
			mIp = temp[0];
		}
		if (temp.length == 3) {
			// An empty name is stored as "unknown", while an empty type or ip stays null and is
			// reported as "unknown" by its getter.
			if (!temp[0].equals("")) {
				mName = temp[0];
			}else{
				mName = "unknown";
			}
			if (!temp[1].equals("")) {
				mType = temp[1];
			}

			if (!temp[2].equals("")) {
				mIp = temp[2];
			}
		}

	}

	public SRTDEServiceClient.ServicePoint getPoint() {
		return mPoint;
	}

	public String getType() {
		return mType == null ? "unknown" : mType;
	}

	public String getName() {
		return mName == null ? "unknown" : mName;
	}

	public String getIp() {

		return mIp == null ? "unknown" : mIp;
	}

	/**
	 * Returns null when the text does not parse or has no "point" entry; a missing or empty
	 * services entry still yields a device with no services.
	 */
	public static Device createDevice(String json) {

		Device device = null;
		JSONObject jsonObj = null;
		String servicesString = "";
		try {
			jsonObj = JSONObject.parseObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			String pointString = null;
			try {
				pointString = jsonObj.getString("point");
				servicesString = jsonObj.getString("services");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (pointString != null) {
				device = new Device(SRTDEServiceClient.ServicePoint.createFromString(pointString));
			}

			if (servicesString != null && device != null && !servicesString.equals("[]")) {
				// The brackets and the ", " separators come from List.toString. Example: "[a, b]"
				// becomes "a,b" and splits to "a" and "b"; "[]" adds no service.
				device.initService(servicesString.replace("[", "").replace("]", "").replace(", ", ","));
			}
		}
		return device;
	}

	@Override
	public String toString() {

		// Writes the two keys that createDevice reads back.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("point", mPoint.toString());
			jsonObj.put("services", mService.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
