/*
 * A generic server response parsed by the JsonResponseParser named in @HttpResponse. One class
 * holds both response shapes: code and result for ordinary calls, status and msg for upload-style
 * calls. The fields of the shape that was not returned stay null.
 */
package com.dranovan.yeb.domain;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务端通用返回结果：{"code":"0","result":...}，上传等接口返回 {"status":"200","msg":...}
 * result 为JSON文本，由调用方再按需解析
 */
@HttpResponse(parser = JsonResponseParser.class)
public class JsonObjectResult {
	/**
	 * Check success with "0".equals(code) rather than code.equals("0"), so a response without a
	 * code gives false instead of throwing.
	 */
	private String code;// 返回码，"0"表示成功
	private String msg;// 返回信息
	private String result;// 返回数据（JSON文本）
	/**
	 * Check it the same way, with "200".equals(status), since ordinary responses leave it null.
	 */
	private String status;// 状态码，"200"表示成功

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
