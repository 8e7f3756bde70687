/*
 * Holds the basic reply of an HTTP call, a result code and a message. The xUtils @HttpResponse
 * annotation names JsonResponseParser as the parser that turns a response body into this class;
 * resultCode is a String, so callers compare it as text.
 */
package com.dranovan.yeb.domain;

import org.xutils.http.annotation.HttpResponse;

/**
 * 返回结果：{"resultCode":"200","msg":...}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ResultDomain {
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
