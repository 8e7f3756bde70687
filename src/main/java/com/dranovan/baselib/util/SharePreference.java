/*
 * Reads and writes string values in a named SharedPreferences file that only this app can open.
 */
package com.dranovan.baselib.util;

import android.content.Context;

/**
 * 配置读写（SharedPreferences）
 */
public class SharePreference {

	/**
	 * 读取配置，不存在时返回null
	 */
	public String readConfig(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}

	public void writeConfig(Context context, String fileName, String key, String value) {
		// commit writes synchronously on the calling thread and its success flag is discarded; a
		// null value removes the key.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
