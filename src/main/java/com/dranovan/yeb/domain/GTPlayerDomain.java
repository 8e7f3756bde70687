/*
 * Result of the video-play checks, parsed by the JsonResponseParser named in @HttpResponse. The
 * numeric result and the resultCode/msg pair are kept in separate fields, so each fills only for
 * its matching response shape.
 */
package com.dranovan.yeb.domain;

import org.xutils.http.annotation.HttpResponse;

/**
 * 视频播放相关接口的返回：纯数字（1表示可播放）或 {"resultCode":"200","msg":...}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GTPlayerDomain {
	private String resultCode;// 返回码
	private String msg;// 返回信息
	/**
	 * Primitive int, so an object-shaped response leaves this field at 0.
	 */
	private int result;// 数字结果
	/**
	 * Not derived from result or resultCode in this class; it stays false until something sets it.
	 */
	private boolean canPlay;// 是否可以播放

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public boolean isCanPlay() {
		return canPlay;
	}

	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}
}
