package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: the API reports it not installed and delivers nothing;
 * what the app tries to send is kept in SENT, so that a test sees the message. An intent that
 * WeChat would start the app with (extra "_wxapi_command_type") is handed to the handler.
 */
public final class WXAPIFactory {
	/** Every request and response the app tried to send, oldest first. */
	public static final List<Object> SENT = new CopyOnWriteArrayList<Object>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean isWXAppSupportAPI() {
				return false;
			}

			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				return false;
			}

			public boolean sendResp(BaseResp resp) {
				SENT.add(resp);
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || handler == null) {
					return false;
				}
				switch (extras.getInt("_wxapi_command_type")) {
				case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
					handler.onReq(new GetMessageFromWX.Req(extras));
					return true;
				case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
					handler.onReq(new ShowMessageFromWX.Req());
					return true;
				default:
					return false;
				}
			}
		};
	}
}
