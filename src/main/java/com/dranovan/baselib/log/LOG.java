/*
 * Thin wrapper over android.util.Log whose calls print only while the public DEBUG flag is true.
 */
package com.dranovan.baselib.log;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出
 */
public class LOG {

	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			// valueOf turns a null msg into "null".
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
