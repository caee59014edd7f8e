package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: see WXAPIFactory for how the API finds it.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean sendResp(BaseResp resp);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
