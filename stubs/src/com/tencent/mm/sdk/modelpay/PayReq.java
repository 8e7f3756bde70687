/*
 * A plain stand-in for PayReq of the old WeChat SDK (com.tencent.mm.sdk), which can't be had here:
 * the fields of a WeChat Pay order as the server signed them.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * No getType or checkArgs here, unlike the SDK class.
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;
}
