/*
 * A plain stand-in for BaseResp of the old WeChat SDK (com.tencent.mm.sdk), which can't be had here:
 * the base of the answers WeChat gives through IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Only errCode here; the SDK class also has errStr, transaction and getType.
 */
public abstract class BaseResp {

	/** 0 paid, -2 cancelled (WXPayEntryActivity reads it). */
	public int errCode;
}
