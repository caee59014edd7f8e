package com.nd.analytics.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * One report to the analytics host: a JSON body, answered by JSON whose "code" is 0 when taken.
 */
abstract class UploadRequest {
	protected final Context context;

	UploadRequest(Context context) {
		this.context = context;
	}

	abstract int getAction();

	/** Null when there is nothing to send. */
	abstract byte[] getBody();

	/** Whether the server took the report. */
	boolean onResponse(byte[] reply) {
		try {
			return reply != null && new JSONObject(new String(reply, "UTF-8")).optInt("code", -1) == 0;
		} catch (Exception e) {
			return false;
		}
	}

	String getUrl() {
		return AppConfig.serverUrl + "?act=" + getAction() + "&appid=" + AppConfig.appId;
	}

	/** The fields every report carries. */
	JSONObject header() throws org.json.JSONException {
		JSONObject json = new JSONObject();
		json.put("appkey", AppConfig.appKey);
		json.put("package", context.getPackageName());
		json.put("channel", AppConfig.channel);
		json.put("uid", AppConfig.uid);
		json.put("netmode", NetworkUtils.getNetworkMode());
		json.put("model", android.os.Build.MODEL);
		json.put("os", android.os.Build.VERSION.SDK_INT);
		return json;
	}
}
