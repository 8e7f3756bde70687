/*
 * Runs on a background thread: posts the app type, current version name and apk MD5 to the check
 * URL, parses the JSON reply, and sends one Message to the handler. The message starts as
 * WHAT_ERROR and changes only when the reply's code is 0. Then no result object means no new
 * version; otherwise the six KEYS are copied into a Bundle. Any exception, such as a network
 * failure or invalid JSON, leaves the message as WHAT_ERROR.
 */
package com.dranovan.baselib.version;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranovan.baselib.http.SocketHttpRequester;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查新版本（后台线程），结果发给 handler：
 * 263 有新版本（Bundle: apkUrl, lastestVersion, versionDesc, apkMd5, patchPath, isupdateapk）；
 * 264 已是最新版本；265 检查出错
 */
public class UpdateVersionApkPatch extends Thread {

	public static final int WHAT_NEW_VERSION = 263;
	public static final int WHAT_NO_NEW_VERSION = 264;
	public static final int WHAT_ERROR = 265;

	private static final String[] KEYS = {"apkUrl", "lastestVersion", "versionDesc", "apkMd5", "patchPath", "isupdateapk"};

	private final Handler handler;
	private final String versionName;
	private final String apkMd5;
	private final String appCode;
	private final String checkUrl;

	/**
	 * @param versionName 当前版本名
	 * @param apkMd5      当前安装包的MD5（服务器据此给出差分包）
	 * @param appCode     应用类型
	 * @param checkUrl    版本检查地址
	 */
	public UpdateVersionApkPatch(Handler handler, String versionName, String apkMd5, String appCode, String checkUrl) {
		this.handler = handler;
		this.versionName = versionName;
		this.apkMd5 = apkMd5;
		this.appCode = appCode;
		this.checkUrl = checkUrl;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage(WHAT_ERROR);
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appType", appCode);
			params.put("versionName", versionName);
			params.put("apkMd5", apkMd5);
			// Decodes the response bytes as UTF-8 before JSON parsing.
			JSONObject json = new JSONObject(new String(SocketHttpRequester.post(checkUrl, params, "utf-8"), "utf-8"));
			// optString gives an empty string when code is absent, so a reply without code is
			// reported as an error.
			if ("0".equals(json.optString("code"))) {
				JSONObject result = json.optJSONObject("result");
				if (result == null) {
					msg.what = WHAT_NO_NEW_VERSION;
				} else {
					Bundle data = new Bundle();
					for (String key : KEYS) {
						// isNull is true for both a missing key and JSON null, and both become an
						// empty string; getString turns numbers and booleans into their text.
						data.putString(key, result.isNull(key) ? "" : result.getString(key));
					}
					msg.what = WHAT_NEW_VERSION;
					msg.setData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
