/*
 * Appends timestamped lines to per-day files under LOG_PATH, with the prefix choosing the run log
 * or the trace log.
 */
package com.dranovan.baselib.log;

import com.dranovan.baselib.DcAndroidConsts;
import com.dranovan.baselib.util.DcDateUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志文件：追加写到 DcAndroidConsts.LOG_PATH 下按天分的文件
 * （不写 Err<日期>.txt，那是待上报的崩溃信息）
 */
public class LogFile {

	/**
	 * 运行日志 Log<yyyy-MM-dd>.txt
	 */
	public static void writeLog(String msg) {
		write("Log", msg);
	}

	/**
	 * 错误跟踪日志 Trace<yyyy-MM-dd>.txt
	 */
	public static void writeErrLog(String msg) {
		write("Trace", msg);
	}

	/**
	 * Synchronized so lines from different threads of this process are written one at a time.
	 */
	private static synchronized void write(String prefix, String msg) {
		try {
			File dir = new File(DcAndroidConsts.LOG_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String line = DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss") + " " + msg + "\n";
			File file = new File(dir, prefix + DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd") + ".txt");
			// Append mode keeps earlier lines of the same day.
			FileOutputStream out = new FileOutputStream(file, true);
			try {
				out.write(line.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Failures are printed and dropped, never thrown to the caller.
			e.printStackTrace();
		}
	}
}
