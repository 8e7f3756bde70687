/*
 * A plain stand-in for BaseReq of the old WeChat SDK (com.tencent.mm.sdk), which can't be had here:
 * the base of the requests handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the SDK class has transaction, getType and checkArgs.
 */
public abstract class BaseReq {
}
