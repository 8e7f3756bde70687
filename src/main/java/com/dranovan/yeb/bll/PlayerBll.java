/*
 * Passes each call straight to the matching static method of GTPlayerHttpDal and returns its
 * result unchanged, keeping no state. openVideoLog returns an int id while endVideoLog takes a
 * String, so that id has to be turned into a String before the log is ended.
 */
package com.dranovan.yeb.bll;

import com.dranovan.yeb.httpdal.GTPlayerHttpDal;

/**
 * 视频监控播放记录业务：开启、检查、结束播放记录及查询开放时间。
 * 各方法为同步网络请求，须在子线程中调用。
 */
public class PlayerBll {

	/**
	 * 开启视频播放记录
	 * @return 播放记录ID，失败时为 0
	 */
	public int openVideoLog(String uid, String nodeid) {
		return GTPlayerHttpDal.OpenVideoLog(uid, nodeid);
	}

	/**
	 * 检查视频是否仍可播放
	 */
	public boolean checkVideoOpen(String uid, String nodeid) {
		return GTPlayerHttpDal.CheckVideoOpen(uid, nodeid);
	}

	/**
	 * 结束视频播放记录
	 * @param logId 播放记录ID
	 */
	public boolean endVideoLog(String logId) {
		return GTPlayerHttpDal.EndVideoLog(logId);
	}

	/**
	 * 获取视频开放时间
	 * @return 开放时间说明，失败时为 ""
	 */
	public String getVideoOpen(String uid, String nodeid) {
		return GTPlayerHttpDal.getVideoOpen(uid, nodeid);
	}
}
