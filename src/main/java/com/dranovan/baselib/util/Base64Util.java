/*
 * Wraps android.util.Base64: encoding produces one unwrapped line, and decoding yields UTF-8 text,
 * or null for null or malformed input.
 */
package com.dranovan.baselib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码
 */
public class Base64Util {

	/**
	 * 编码为一行Base64（不换行）
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Base64 解码为UTF-8字符串，失败时返回null
	 */
	public static String decode2Str(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Malformed Base64 makes decode throw IllegalArgumentException, which is mapped to
			// null.
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
