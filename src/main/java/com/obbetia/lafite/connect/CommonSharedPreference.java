/*
 * Static helpers that read and write app settings in one private preferences file named by
 * PREFERENCE_NAME: alert options, version-check data, the connected and last device, the homepage
 * style, the location and a history of up to five devices. Every accessor goes through
 * getSharedPreference. The scalar setters save synchronously with commit, and the device history
 * is capped by handleData and then saved with apply.
 */
package com.obbetia.lafite.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbetia.lafite.demobile.R;

import java.util.HashSet;
import java.util.Set;

public class CommonSharedPreference {
	public static final String PREFERENCE_NAME = "common_preference";
	public static final String KEY_VIBRATE_SETTING = "vibrate_setting";
	public static final String KEY_RINGTONE_SETTING = "ringtone_setting";
	public static final String KEY_LAST_DEVICE = "last_device";
	public static final String KEY_LATEST_VERSION_CODE = "lastest_version_code";
	public static final String KEY_LAST_CHECK_DATE = "last_check_date";
	public static final String KEY_CURRENT_VERSION_CODE = "current_version_code";
	public static final String KEY_HIGHLIGHT_SHOWN = "highlight_shown";
	public static final String KEY_CONN_DEVICE = "now_connect_device";
	public static final String KEY_HOMEPAGE_STYLE = "key_homepage_style";
	public static final String KEY_DEVICES = "connected_devices";
	public static final String KEY_CURRENT_LOCATION = "current_location";
	private static final String TAG = CommonSharedPreference.class.getSimpleName(); 
	
	public static void setVibrateSetting(Context context, boolean isvibrate) {
		SharedPreferences preferences = getSharedPreference(context);
		// commit writes to disk before it returns, so each setter briefly blocks the calling
		// thread.
		preferences.edit().putBoolean(KEY_VIBRATE_SETTING, isvibrate).commit();
	}
	
	public static void setringtoneSetting(Context context, boolean isringtone) {
		SharedPreferences preferences = getSharedPreference(context);
		preferences.edit().putBoolean(KEY_RINGTONE_SETTING, isringtone).commit();
	}
	
	public static boolean getVibrateSetting(Context context) {
		return getSharedPreference(context).getBoolean(KEY_VIBRATE_SETTING, false);
	}
	
	public static boolean getringtoneSetting(Context context) {
		// Ringtone defaults to on, while vibrate defaults to off.
		return getSharedPreference(context).getBoolean(KEY_RINGTONE_SETTING, true);
	}
	
	public static void setLatestVersionCode(Context context, int versionCode) {
		SharedPreferences preferences = getSharedPreference(context);
		preferences.edit().putInt(KEY_LATEST_VERSION_CODE, versionCode).commit();
	}
	
	public static int getLatestVersionCode(Context context) {
		// Zero means no version has been recorded yet; getLastCheckDate and getCurrentVersionCode
		// use the same fallback.
		return getSharedPreference(context).getInt(KEY_LATEST_VERSION_CODE, 0);
	}
	
	public static void setLastCheckDate(Context context, long date) {
		SharedPreferences preferences = getSharedPreference(context);
		preferences.edit().putLong(KEY_LAST_CHECK_DATE, date).commit();
	}
	
	public static long getLastCheckDate(Context context) {
		return getSharedPreference(context).getLong(KEY_LAST_CHECK_DATE, 0);
	}
	
	public static void setCurrentVersionCode(Context context, int versionCode) {
		SharedPreferences preferences = getSharedPreference(context);
		preferences.edit().putInt(KEY_CURRENT_VERSION_CODE, versionCode).commit();
	}
	
	public static int getCurrentVersionCode(Context context) {
		return getSharedPreference(context).getInt(KEY_CURRENT_VERSION_CODE, 0);
	}
	
	public static void setHighlightShown(Context context, boolean isShown) {
		SharedPreferences preferences = getSharedPreference(context);
		preferences.edit().putBoolean(KEY_HIGHLIGHT_SHOWN, isShown).commit();
	}
	
	public static boolean isHighlightShown(Context context) {
		return getSharedPreference(context).getBoolean(KEY_HIGHLIGHT_SHOWN, false);
	}
	public static void setConnectDevice(Context context, final String device){
		SharedPreferences preferences = getSharedPreference(context);
	    preferences.edit().putString(KEY_CONN_DEVICE, device).commit();
	}
	public static String getConnectDevice(Context context){
		SharedPreferences preferences = getSharedPreference(context); 
			// Returns an empty string, not null, when no device has been stored.
			return preferences.getString(KEY_CONN_DEVICE, new String());
	    
	}
	public static void setLastDevice(Context context, String ip) {
		SharedPreferences preferences = getSharedPreference(context);
		preferences.edit().putString(KEY_LAST_DEVICE, ip).commit();
	}
	
	public static String getLastDevice(Context context) {
		SharedPreferences preferences = getSharedPreference(context);
		return preferences.getString(KEY_LAST_DEVICE, new String());
	}
	
	/**
	 * 设置 首页的风格
	 * @param context
	 * @param isRemoteCtrl
	 */
	public static void setKeyHomepageStyle(Context context, boolean isRemoteCtrl) {
		SharedPreferences preferences = getSharedPreference(context);
		// True stores the remote-control homepage style, and getKeyHomepageStyle falls back to
		// false.
		preferences.edit().putBoolean(KEY_HOMEPAGE_STYLE, isRemoteCtrl).commit();
	}
	/**
	 * 获取 首页风格
	 * 
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getKeyHomepageStyle(Context context) {
		SharedPreferences preferences = getSharedPreference(context);
		return preferences.getBoolean(KEY_HOMEPAGE_STYLE, false);
	}
	/**
	 * 设置 搜索到的设备
	 * 限制为5个
	 * 
	 * @param context
	 */
	public static void add(Context context,String device){
		SharedPreferences preferences = getSharedPreference(context);
		// The stored set is copied before it is changed, because the instance returned by
		// getStringSet must not be modified; apply then writes it in the background.
		HashSet<String> set = new HashSet<String>(preferences.getStringSet(KEY_DEVICES, new HashSet<String>()));
		   preferences.edit().putStringSet(KEY_DEVICES, handleData(set,device)).apply();
		   
	}
	/*
	 * 获取 连接过 的设备
	 */
	public static HashSet<String> getHistoryDevice(Context context){
		SharedPreferences preferences = getSharedPreference(context);

		// This hands out the stored instance itself, so callers must copy it before changing it,
		// as add does.
		return (HashSet<String>) preferences.getStringSet(KEY_DEVICES, new HashSet<String>());
	}
	private static Set<String> handleData(Set<String> data,String toAdd){
		// Below five entries the device is simply added, and a duplicate leaves the set unchanged.
		if(data.size() < 5){
			data.add(toAdd);
		}else if(data.contains(toAdd)){
			Log.d(TAG, "sharedPreference data ok: " +data+", toAdd: "+toAdd);
			return data;
		}else{
			// When the set is full and the device is new, the entries are taken in the set's
			// iteration order, which is not insertion order. The first entry is dropped and the
			// new device goes last; for example, iterating a, b, c, d, e and adding f keeps b, c,
			// d, e, f.
			String[] str =  data.toArray(new String[5]);
			data.clear();
			for (int i = 0; i < str.length; i++) {
				if(i == str.length -1){
					str[i] = toAdd;
				}else{
					str[i] = str[i+1];
				}
				data.add(str[i]);
			}
		}
		Log.d(TAG, "sharedPreference data = " + data);
		return data;
	}
    public static void setLocation(Context context,String location){
    	SharedPreferences preferences = getSharedPreference(context);

    	preferences.edit().putString(KEY_CURRENT_LOCATION, location).commit();
    }	
    public static String getLocation(Context context){
    	SharedPreferences preferences = getSharedPreference(context);

    	// The fallback city is read from the app's string resource default_city through the given
    	// context.
    	return preferences.getString(KEY_CURRENT_LOCATION, context.getString(R.string.default_city));
    }	
	public static SharedPreferences getSharedPreference(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app, and each call looks up the
		// preferences by the same name.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
