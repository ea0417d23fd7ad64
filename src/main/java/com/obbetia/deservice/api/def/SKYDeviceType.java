/*
 * Translates the type string a device reports into a numeric category and into a Chinese label for
 * display. getDeviceType folds the known strings into the int constants below. getChineseType
 * gives each known string its own label, except that under an old DE version every type other than
 * the dongle string is labelled as an old-DE Android TV. Both methods are stateless, and only
 * getChineseType reads SRTDEVersion.
 */
package com.obbetia.deservice.api.def;

import com.obbetia.deservice.Device;
import com.obbetia.deservice.SRTDEVersion;

/**
 * 设备类型
 */
public class SKYDeviceType {
	
	public static final String DONGLE = "skycast";			//skycast为酷开影棒
	public static final String DONGLE_TV = "skydgtv";		//skydgtv为A系列设备

	public static final String LINUX_OLD_TV = "skytv";		//skytv为老的linux体系tv
	public static final String LINUX_TV = "linuxTV";			//linuxTV为酷开LINUX体系TV
	public static final String THIRDPARTY_TV = "thirdPartTV"; //第三方TV
	
	public static final String COOCAA_5_0 = "AndroidTVNew"; //酷开5.0
	
	public static final String TVPI_TV = "TVPiTV";
	public static final String Android_TV = "androidTV";	//androidTV为酷开安卓体系TV
	
	//安卓免拨号电视 标志
	public static final String Android_FREE_TV = "androidTVFree";	//酷开安卓免拨号体系TV
	
	//设备类型
	public static final int TV_TYPE = 0;		//未识别的类型归为TV类型
	public static final int DONGLE_TYPE = 1;		//酷开影棒
	public static final int LINUX_TYPE = 2;	//linux TV
	public static final int DONGLE_TV_TYPE = 3;		//A系列
	public static final int ANDROID_TV_TYPE = 4;  //安卓tv
	/**
	 * 得到设备的类型
	 * @param device
	 * @return
	 */
	public static int getDeviceType(Device device) {
		// A null device and any unmatched string keep 0; for example "androidTVFree" matches no
		// branch and yields TV_TYPE.
		int deviceType = TV_TYPE;
		
		if(device != null){
			// device.getType() must be non-null, since equals is called on it. Only the androidTV
			// branch ignores case, so "SKYCAST" falls through to TV_TYPE.
			if (device.getType().equals(DONGLE)){
				deviceType = DONGLE_TYPE;
			}else if (device.getType().equals(DONGLE_TV)){
				deviceType = DONGLE_TV_TYPE;
			}else if (device.getType().equalsIgnoreCase(Android_TV)) {
				deviceType = ANDROID_TV_TYPE;
			} else if (device.getType().equals(LINUX_TV)) {
				// linuxTV, skytv and thirdPartTV all become LINUX_TYPE, while TVPiTV and
				// AndroidTVNew below share ANDROID_TV_TYPE with androidTV.
				deviceType = LINUX_TYPE;
			} else if (device.getType().equals(LINUX_OLD_TV)){
				deviceType = LINUX_TYPE;
			} else if (device.getType().equals(THIRDPARTY_TV)){
				deviceType = LINUX_TYPE;
			} else if(device.getType().equals(TVPI_TV)){
				deviceType = ANDROID_TV_TYPE;
			}else if(device.getType().equals(COOCAA_5_0)){
				deviceType = ANDROID_TV_TYPE;
			}
		}
		
		return deviceType;
	}
	
	/**
	 * 将投影配置文件中的设备类型换算成中文描述
	 * @param type 投影配置文件中的设备类型
	 * @return 设备类型的中文描述
	 */
	public static String getChineseType(String type) {
		// Kept only for a null type.
		String res = "设备有误";
		
		if(type == null) {
			return res;
		}
		
		// An unrecognised string is returned as its own label.
		res = type;
		
		// 旧版本DE下除影棒外都按安卓电视处理
		if(!SRTDEVersion.isNewVersion() && !type.equalsIgnoreCase(SKYDeviceType.DONGLE)) {
			type = SKYDeviceType.Android_TV;
		}
		
		if (type.equalsIgnoreCase(SKYDeviceType.DONGLE)) {
			res = "酷开影棒";
		}else if (type.equalsIgnoreCase(SKYDeviceType.DONGLE_TV)) {
			res = "A系列";
		}else if (type.equalsIgnoreCase(SKYDeviceType.Android_TV)) {
			res = SRTDEVersion.isNewVersion()?"安卓电视":"老DE安卓电视";
		} else if (type.equalsIgnoreCase(SKYDeviceType.LINUX_TV)) {
			res = "LINUX电视";
		} else if (type.equalsIgnoreCase(SKYDeviceType.LINUX_OLD_TV)) {
			res = "LINUX老款电视";
		} else if (type.equalsIgnoreCase(SKYDeviceType.THIRDPARTY_TV)) {
			res = "第三方设备";
		} else if (type.equalsIgnoreCase(SKYDeviceType.TVPI_TV)) {
			res = "电视派TV版";
		}else if (type.equalsIgnoreCase(SKYDeviceType.COOCAA_5_0)) {
			res = "酷开5.0";
		}
		
		return res;
	}

}
