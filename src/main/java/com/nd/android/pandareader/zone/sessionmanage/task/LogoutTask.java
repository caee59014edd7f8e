/*
 * Logs in again in the background with the saved account. With a stored login it calls loginByApi,
 * installs the new session, requests the score URL and raises the book shop refresh flags.
 * onPostExecute then refreshes the listener when no saved login existed. On success it updates the
 * status text, badge and grade screen and loads the signed entry URL in a WebView.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.base.HomeItem;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.LoginService;
import com.nd.android.pandareader.zone.sessionmanage.SessionLookup;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class LogoutTask extends AsyncTask<Object, Void, TaskResult> {
	private Context context = null;
	private HomeItem listener = null;
	
	public LogoutTask(Context context, HomeItem listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected final TaskResult doInBackground(Object... params) {
		return this.doLogout();
	}

	@Override
	protected final void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		// Status 3 means no saved login was found, and the listener, if any, refreshes its item. A
		// status 2 failure changes nothing here.
		if (result.getStatus() == 3) { // 登录取消
			if (this.listener != null) {
				this.listener.refresh();
			}
		} else if (result.getStatus() == 1) { // 登录成功
			if (Pandareader.statusText != null) {
				Logger.error(SessionManager.getSession());
				// The label is filled with the account of the session that doLogout just
				// installed.
				Pandareader.statusText.setText(this.context.getString(R.string.session_label_logout, 
				    SessionManager.getSession().getAccount()));
			}
			
			Pandareader.refreshAccountTabBadge();
			UserGradeActivity.refreshActive();
			
			// Loading the signed entry URL in a new WebView is the same step LoginHandler performs
			// after a silent login.
			WebView web = new WebView(this.context);
			String url = ServerUrls.entryUrl;
			web.loadUrl(UrlUtils.signUrl(url));
		}
	}

	private TaskResult doLogout() {
		LoginRequest request = SessionLookup.getLoggedInSession(this.context);
		TaskResult result = new TaskResult();
		result.setStatus(3);
		
		if (request != null) {
			LoginService service = new LoginService(this.context);
			new Message().setData(new Bundle());
			try {
				int operateCode = service.loginByApi(request.getAccount(), request.getPassword(), request.getVersion());
				if (operateCode == 0) {
					SessionManager.setSession(service.getMessage(), request);
					result.setStatus(1);
					
					LoginTask.pingUrl(LoginService.getScoreDataUrl());
					
					BookShopActivity.needRefreshBook = true;
					BookShopActivity.needRefreshHome = true;
					BookShopActivity.needRefreshNovel = true;
					BookShopActivity.needRefreshAll = true;
				} else {
				    Logger.error(service.getMessage());
				    result.setStatus(2);
				}
			} catch (Exception e) {
				Logger.error(e.toString());
				result.setStatus(2);
			}
		}
		
		// The grade screen is marked for reload whether or not a saved login was found and whether
		// or not the login succeeded.
		UserGradeActivity.markActiveReload();
		
		return result;
	}
}
