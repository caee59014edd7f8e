/*
 * Turns a message code into one of two update paths: what 0 hands off to
 * UpdateHelper.bindUpdateService for a background update, and what 1 to UpdateHelper.openMarket
 * for a market page; any other code is ignored. The value stored as channel is passed on where
 * those methods take a package name.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
	
	private final Context context;
	private final String channel;
	private final IUpdateCallback callback;

	CallbackHandler(final Context context, final String channel, final IUpdateCallback callback) {
		this.context = context;
		this.channel = channel;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 0: {// 切换到后台升级
            // 绑定后台升级服务，开始委托升级
			UpdateHelper.bindUpdateService(context, channel, callback);
			break;
		}
            
        case 1: {// 切换到前台升级
            UpdateHelper.openMarket(context, channel, callback);
            break;
        }
		}
	}
}
