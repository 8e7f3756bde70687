/*
 * Compares a file's MD5 with an expected hex string, ignoring case. An empty expected value always
 * fails.
 */
package com.dranovan.baselib.util;

import android.text.TextUtils;

/**
 * 安装包校验
 */
public class ApkSignUtils {

	/**
	 * 文件的MD5是否等于 md5（不分大小写）
	 */
	public static boolean checkMd5(String filePath, String md5) {
		if (TextUtils.isEmpty(md5)) {
			return false;
		}
		return md5.equalsIgnoreCase(MD5Generator.getFileMD5(filePath));
	}
}
