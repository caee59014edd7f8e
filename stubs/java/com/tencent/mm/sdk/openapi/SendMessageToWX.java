package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: see WXAPIFactory for how the API finds it.
 */
public final class SendMessageToWX {
	public static final class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}

	/** WeChat's answer to a sent message, as the intent it starts the app's entry with carries it. */
	public static final class Resp extends BaseResp {
		public Resp(android.os.Bundle bundle) {
			errCode = bundle.getInt("_wxapi_baseresp_errcode");
			transaction = bundle.getString("_wxapi_baseresp_transaction");
		}
	}
}
