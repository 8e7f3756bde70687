/*
 * Result of a captcha request: a result code and a message, both strings with plain accessors.
 */
package com.dranovan.yeb.domain;

/**
 * 验证码
 */
public class CaptchaDomain {

	private String resultCode;// 返回码
	private String msg;// 返回信息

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
}
