package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: see WXAPIFactory for how the API finds it.
 */
public final class GetMessageFromWX {
	public static final class Req extends BaseReq {
		public Req(Bundle bundle) {
			transaction = bundle.getString("_wxapi_basereq_transaction");
		}

		public int getType() {
			return ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX;
		}
	}

	public static final class Resp extends BaseResp {
		public WXMediaMessage message;
	}
}
