/*
 * Computes MD5 digests and renders them as 32 hex characters through toHex. The string variants
 * hash UTF-8 text and turn any failure into IllegalStateException. getFileMD5 streams a file in 8
 * KB blocks and returns an empty string when opening or reading fails. The file hash is what
 * ApkSignUtils compares during updates.
 */
package com.dranovan.baselib.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5（小写十六进制）
 */
public class MD5Generator {

	/**
	 * 字符串(UTF-8)的MD5，用于请求签名和按用户区分的目录名
	 */
	public static String generateMD5(String str) {
		try {
			// A null str throws NullPointerException, which the catch rethrows as
			// IllegalStateException.
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 同 generateMD5
	 */
	public static String getMD5(String str) {
		return generateMD5(str);
	}

	/**
	 * 登录密码的传输形式：密码的MD5
	 */
	public static String encodePassWord(String password) {
		return generateMD5(password);
	}

	/**
	 * 文件的MD5，读取失败时返回""
	 */
	public static String getFileMD5(String filePath) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			// The digest covers only the bytes passed to update, so a file read to the end is
			// hashed in full.
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff lifts the signed byte into 0 to 255, so byte -1 prints as ff, and %02x pads
			// 0x05 to 05.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
