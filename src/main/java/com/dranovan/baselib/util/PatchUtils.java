/*
 * Loads the ApkPatchLibrary native library in the class's static block. If the library is missing,
 * UnsatisfiedLinkError is thrown on first use of the class.
 */
package com.dranovan.baselib.util;

/**
 * 增量升级：用bsdiff差分包合并出新apk（本地库 ApkPatchLibrary）
 */
public class PatchUtils {

	static {
		System.loadLibrary("ApkPatchLibrary");
	}

	/**
	 * 由旧apk和差分包生成新apk
	 *
	 * @return 0 成功；1 读写文件失败；2 差分包格式错误或与旧apk不符；3 内存不足
	 */
	public static native int patch(String oldApkPath, String newApkPath, String patchPath);
}
