package com.lanrinex.nanobox.log;

import android.util.Log;

/**
 * NaNoSDK 日志
 */
public class NaNoLog {

	private static final String TAG = "NaNoSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
