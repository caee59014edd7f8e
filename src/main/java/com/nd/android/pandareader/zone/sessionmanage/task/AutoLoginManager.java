/*
 * Reads the saved login from SessionLookup and, when one exists, logs in again through
 * LoginService on the calling thread, blocking until the server answers. On success it stores the
 * new session and posts a message to a LoginHandler on the main looper for the UI follow-up. Every
 * path marks the user-grade screen for reload.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.os.Looper;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.LoginService;
import com.nd.android.pandareader.zone.sessionmanage.SessionLookup;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;

/** 用已保存的帐户连接服务器，校验用户信息，返回true,false */
public final class AutoLoginManager {

	/**
	 * Holder idiom: the instance is created on first getInstance call, and class initialization
	 * makes that happen once.
	 */
	private static final class AutoLoginManagerHolder {
		public static final AutoLoginManager instance = new AutoLoginManager();
	}

	public static AutoLoginManager getInstance() {
		return AutoLoginManagerHolder.instance;
	}

	private AutoLoginManager() {
	}

	public final boolean loginSilently() {
		boolean result = true;
		LoginRequest request = SessionLookup.getLoggedInSession(ApplicationInit.appContext);
		TaskResult taskResult = new TaskResult();
		// Status 3 stays when no saved login exists, and only status 1 makes the method return
		// true.
		taskResult.setStatus(3);
		
		if (request != null) {
			LoginService service = new LoginService(ApplicationInit.appContext);
			try {
				int operateCode = service.loginByApi(request.getAccount(), request.getPassword(), request.getVersion());
				if (operateCode == 0) {
					SessionManager.setSession(service.getMessage(), request);
					taskResult.setStatus(1);
					// Posting to the main looper moves the WebView and badge work onto the UI
					// thread.
					new LoginHandler(this, Looper.getMainLooper())
					.sendEmptyMessage(0);
				} else {
					Logger.error(service.getMessage());
					taskResult.setStatus(2);
				}
			} catch (Exception e) {
				Logger.error(e);
				taskResult.setStatus(2);
			}
		}
		UserGradeActivity.markActiveReload();
		if (taskResult.getStatus() != 1) {
			result = false;
		}
		return result;
	}
}
