/*
 * On any broadcast it receives, creates a WeChat API instance and registers the app's ID with it;
 * failures are logged rather than thrown.
 */
package com.nd.android.pandareader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareaderlib.log.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			if (api != null) {
				// appId
				api.registerApp("YOUR_WX_APP_ID");
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}
}
