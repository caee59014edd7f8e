package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: see WXAPIFactory for how the API finds it.
 */
public abstract class BaseResp {
	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
