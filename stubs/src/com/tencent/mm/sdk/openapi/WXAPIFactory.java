/*
 * A plain stand-in for WXAPIFactory of the old WeChat SDK (com.tencent.mm.sdk), which can't be had
 * here. There is no WeChat app on this device: its API level is 0, so it counts as not installed,
 * no request can be handed to it (sendReq returns false, nothing is ever paid) and no answer comes
 * back from it. Only a test may give the device a WeChat API level with setWXAppSupportAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/** The lowest WeChat API level taken as supported: the one WeChat Pay needs. */
	private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	private static int sWXAppSupportAPI = 0;

	/** For tests: the API level of the WeChat app the device is taken to have, 0 for none. */
	public static void setWXAppSupportAPI(int supportAPI) {
		sWXAppSupportAPI = supportAPI;
	}

	/**
	 * Context and appId are ignored here, and so is registerApp's appId; the SDK binds its API to
	 * the app id it is given.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				return sWXAppSupportAPI != 0;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return sWXAppSupportAPI >= PAY_SUPPORTED_SDK_INT;
			}

			@Override
			public int getWXAppSupportAPI() {
				return sWXAppSupportAPI;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// No WeChat app to hand the request to.
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only WeChat's own answers are handled, and none ever come.
				return false;
			}
		};
	}
}
