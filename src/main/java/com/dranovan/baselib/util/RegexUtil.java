/*
 * Validates trimmed input against precompiled patterns, so surrounding spaces are accepted; null
 * always fails.
 */
package com.dranovan.baselib.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/**
	 * 是否是手机号（11位，1开头，第二位3-9）
	 */
	public static boolean isMobileNumber(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}
}
