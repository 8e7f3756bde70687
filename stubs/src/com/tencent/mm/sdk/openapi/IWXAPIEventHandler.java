/*
 * A plain stand-in for IWXAPIEventHandler of the old WeChat SDK (com.tencent.mm.sdk), which can't be
 * had here: receives what WeChat sends back through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
