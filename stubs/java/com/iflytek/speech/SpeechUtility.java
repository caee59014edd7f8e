/*
 * Stand-in for the iFlytek speech-service client's SpeechUtility (client jar not here): keeps the
 * app id and says where the speech service app is downloaded from, a URL taken from the system
 * property "iflytek.component.url" (stubserver.AppHost sets it to the stand-in server's).
 */
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility = null;

	private String appid = null;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility getUtility(Context context) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppid() {
		return appid;
	}

	public String getComponentUrl() {
		return System.getProperty("iflytek.component.url");
	}
}
