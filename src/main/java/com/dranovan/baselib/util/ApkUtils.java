/*
 * Queries the PackageManager for an installed package's info or apk path. Any lookup failure,
 * including a package that is not installed, becomes null.
 */
package com.dranovan.baselib.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 已安装应用的信息
 */
public class ApkUtils {

	public static boolean isInstalled(Context context, String packageName) {
		return getInstalledApkPackageInfo(context, packageName) != null;
	}

	/**
	 * 已安装应用的包信息，未安装时返回null
	 */
	public static PackageInfo getInstalledApkPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks only for the basic package record. The NameNotFoundException for an
			// absent package is mapped to null by the catch.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 已安装应用的apk路径，未安装时返回null
	 */
	public static String getSourceApkPath(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (Exception e) {
			return null;
		}
	}
}
