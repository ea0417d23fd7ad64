/*
 * Logging helpers: i and e write to the Android log under the default tag skyde or a given tag,
 * gated on isDebugMode, while print always writes to standard output.
 */
package com.obbetia.deservice.util;

import android.util.Log;

public class SKYLog {

	/**
	 * As a compile-time constant set to true, it lets every i and e call log.
	 */
	public static final boolean isDebugMode = true;
	
	private static final String TAG = "skyde";
	
	public static void print(String tag, String log) {
		System.out.println("=== " + tag + " ===\n\r" + log);
	}
	
	public static void i(String log) {
		if (isDebugMode) {
			Log.i(TAG, log);
		}
	}
	
	public static void i(String tag, String log) {
		if (isDebugMode) {
			Log.i(tag, log);
		}
	}
	
	public static void e(String log) {
		if (isDebugMode) {
			Log.e(TAG, log);
		}
	}
	
	public static void e(String tag, String log) {
		if (isDebugMode) {
			Log.e(tag, log);
		}
	}
}
