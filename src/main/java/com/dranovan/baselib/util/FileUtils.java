/*
 * Provides static file helpers that create missing directories, move data in 8 KB chunks through
 * copy, and close every stream in finally blocks. Failures are reported only by printing the stack
 * trace, so callers cannot tell whether a write happened; txt2String returns an empty string
 * instead.
 */
package com.dranovan.baselib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具（失败时打印异常，不抛出）
 */
public class FileUtils {

	public static boolean isFileExist(String filePath) {
		return filePath != null && new File(filePath).exists();
	}

	/**
	 * 保存数据到文件，目录不存在时创建
	 */
	public static void saveFile(byte[] data, String filePath, String dirPath) {
		try {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				// The mkdirs result is not checked; if the directory cannot be made, the
				// FileOutputStream below throws and the catch prints it.
				dir.mkdirs();
			}
			OutputStream out = new FileOutputStream(filePath);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制文件；目标已存在且 overwrite 为false时不复制
	 */
	public static void copyFile(File src, String dstPath, boolean overwrite) {
		try {
			File dst = new File(dstPath);
			// A missing or non-regular source, or an existing destination with overwrite false,
			// leaves the destination untouched.
			if (!src.isFile() || (dst.exists() && !overwrite)) {
				return;
			}
			// getParentFile is null for a bare relative name, which needs no directory creation.
			if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
				dst.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(src);
			try {
				OutputStream out = new FileOutputStream(dst);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文本文件(UTF-8)，失败时返回""
	 */
	public static String txt2String(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				// Decodes the whole byte buffer at once, so a multi-byte UTF-8 character split
				// across two 8 KB reads still decodes correctly.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			// Writes only the len bytes actually read, since the last chunk is usually shorter
			// than the buffer.
			out.write(buffer, 0, len);
		}
	}
}
