package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: the API asks the package manager whether WeChat
 * (package com.tencent.mm) is installed, and reads the API level WeChat supports from that
 * package's meta-data API_LEVEL_KEY. What the app sends to an installed WeChat is kept in SENT,
 * so that a test sees the message. An intent that WeChat would start the app with (extra
 * "_wxapi_command_type") is handed to the handler.
 */
public final class WXAPIFactory {
	/** Every request and response the app sent to WeChat, oldest first. */
	public static final List<Object> SENT = new CopyOnWriteArrayList<Object>();

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/** The meta-data of WeChat's package that holds the API level it supports. */
	public static final String API_LEVEL_KEY = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";

	/** The lowest WeChat API level this SDK talks to. */
	public static final int SDK_LEVEL = 0x21010001;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private ApplicationInfo installedWeChat() {
				try {
					return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				return installedWeChat() != null;
			}

			public boolean isWXAppSupportAPI() {
				return getWXAppSupportAPI() >= SDK_LEVEL;
			}

			public int getWXAppSupportAPI() {
				ApplicationInfo weChat = installedWeChat();
				return weChat == null || weChat.metaData == null ? 0 : weChat.metaData.getInt(API_LEVEL_KEY);
			}

			public boolean sendReq(BaseReq req) {
				return deliver(req);
			}

			public boolean sendResp(BaseResp resp) {
				return deliver(resp);
			}

			private boolean deliver(Object message) {
				if (!isWXAppInstalled()) {
					return false;
				}
				SENT.add(message);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || handler == null) {
					return false;
				}
				switch (extras.getInt("_wxapi_command_type")) {
				case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
					handler.onResp(new SendMessageToWX.Resp(extras));
					return true;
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
