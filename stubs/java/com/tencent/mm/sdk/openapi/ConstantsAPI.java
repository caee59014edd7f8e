package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: see WXAPIFactory for how the API finds it.
 */
public interface ConstantsAPI {
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}
