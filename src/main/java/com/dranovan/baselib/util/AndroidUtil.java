/*
 * Provides static helpers that read device and app state through Android system services and the
 * package manager. Lookups that can fail return false or an empty string instead of throwing.
 * getCurrentApkMd5 feeds the update flow, which sends it to the server and later re-checks the
 * installed apk against it.
 */
package com.dranovan.baselib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 设备与应用信息工具
 */
public class AndroidUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isHasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetworkInfo is null when there is no default network, and isConnected also
		// rejects a network that is still connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer; for
		// example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Applies the same rounding in reverse; for example, 25px at density 2 gives 12.5 + 0.5,
		// which becomes 13.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 应用版本名，取不到时返回""
	 */
	public static String getVerName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM卡的IMSI，无卡或无权限时返回""
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getSubscriberId may return null without a SIM, or throw SecurityException without
			// the phone-state permission; both cases end as an empty string.
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 已安装的本应用apk的MD5
	 */
	public static String getCurrentApkMd5(Context context) {
		// sourceDir is the installed base apk, so this hashes the package currently running. An
		// unreadable file yields an empty string from getFileMD5.
		return MD5Generator.getFileMD5(context.getApplicationInfo().sourceDir);
	}

	public static boolean isHasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 指定名称的进程是否在运行
	 */
	public static boolean isProessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				// Matches the full process name exactly, so a prefix or a different case does not
				// count.
				if (info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
