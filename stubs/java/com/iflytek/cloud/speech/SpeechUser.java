/*
 * Stand-in for the iFlytek MSC SDK's SpeechUser (SDK core not in this tree): the user login of the
 * SDK's cloud. The login server is not here, so a login ends with the network error and the state
 * stays Unlogin.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.CloudService;

public class SpeechUser {

	public enum Login_State {
		Unlogin, Logined
	}

	private static SpeechUser user = null;

	private Login_State loginState = Login_State.Unlogin;

	public static synchronized SpeechUser getUser() {
		if (user == null) {
			user = new SpeechUser();
		}
		return user;
	}

	public Login_State getLoginState() {
		return loginState;
	}

	public boolean login(Context context, String userName, String password, String params,
			final SpeechListener listener) {
		CloudService.post(new Runnable() {
			@Override
			public void run() {
				listener.onEnd(CloudService.unreachable());
			}
		});
		return true;
	}

	public boolean logout() {
		boolean wasLoggedIn = loginState == Login_State.Logined;
		loginState = Login_State.Unlogin;
		return wasLoggedIn;
	}
}
