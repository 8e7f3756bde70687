/*
 * A plain stand-in for IWXAPI of the old WeChat SDK (com.tencent.mm.sdk), which can't be had here:
 * the app's link to the WeChat app (see WXAPIFactory for what this stand-in answers).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Fewer methods than the SDK interface, which also has openWXApp and unregisterApp.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
