/*
 * Receives the payment result the WeChat SDK delivers to this activity and turns it into an
 * activity result before closing the screen. An errCode of 0 becomes 10101 and any other code is
 * returned as it is. The IWXAPI is created once in onCreate and reused in onNewIntent, so a result
 * delivered to the already open screen also reaches onResp.
 */
package com.dranovan.yeb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页（微信要求固定为 包名.wxapi.WXPayEntryActivity）。
 * PayActivity 发起支付前以 startActivityForResult 打开本页；收到支付结果后返回：
 * 成功 10101，用户取消 -2，其余为微信的错误码。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 支付成功时返回给 PayActivity 的结果码 */
	private static final int RESULT_PAY_SUCCESS = 10101;

	/**
	 * Set in onCreate; onNewIntent uses it without a null check, so it relies on onCreate having
	 * run first.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the latest delivery before the SDK parses it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A non-zero code passes through unchanged, so an errCode of -1 arrives as
		// Activity.RESULT_OK (-1); only 10101 means success.
		setResult(resp.errCode == 0 ? RESULT_PAY_SUCCESS : resp.errCode);
		finish();
	}
}
