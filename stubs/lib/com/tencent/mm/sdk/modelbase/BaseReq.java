package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseReq: the type IWXAPI.sendReq takes.
 */
public abstract class BaseReq {
}
