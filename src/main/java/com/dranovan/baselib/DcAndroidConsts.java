package com.dranovan.baselib;

import android.os.Environment;

/**
 * 基础库常量
 */
public class DcAndroidConsts {

	/**
	 * 应用文件根目录
	 */
	public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/zhxy/";

	/**
	 * 升级安装包、差分包保存目录
	 */
	public static final String APK_PATH = FILE_DIR + "apk/";

	/**
	 * 日志目录（Err日期.txt 为未上报的崩溃信息）
	 */
	public static final String LOG_PATH = FILE_DIR + "log/";

}
