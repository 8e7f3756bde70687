/*
 * Parses an Alipay result string of the form resultStatus={...};memo={...};result={...} into its
 * status code and result text. The whole work happens in the constructor: an empty string leaves
 * both fields null, and any other part, such as memo, is ignored.
 */
package com.dranovan.yeb.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果解析
 * 原始结果形如：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;// 结果码：9000-成功，8000-处理中，4000-失败，6001-取消，6002-网络错误
	private String result;// 支付结果信息

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Splitting on ";" breaks "resultStatus={9000};memo={};result={ok}" into three parts,
		// which gives resultStatus "9000" and result "ok".
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	/**
	 * 取出 key={value} 中的value
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The last closing brace ends the value; with no brace, lastIndexOf gives -1, so the rest
		// after the prefix is taken, and "result={abc" yields "abc".
		int end = content.lastIndexOf("}");
		if (end < prefix.length()) {
			return content.substring(prefix.length());
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
