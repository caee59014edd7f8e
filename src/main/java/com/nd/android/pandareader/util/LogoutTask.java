/*
 * Logs the user out on a background thread and updates the app afterwards. onPreExecute shows a
 * waiting indicator. doInBackground calls the signed server logout URL while a session exists,
 * then always clears the session. onPostExecute stops syncing, refreshes the account badge, hides
 * the waiting view and reports success to the callback. Network failures are logged, and socket
 * errors are also shown as a toast, but neither stops the session from being cleared.
 */
package com.nd.android.pandareader.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.task.TaskResult;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

import java.net.SocketException;

final class LogoutTask extends AsyncTask<Object, Void, TaskResult> {
	LogoutTask(LogoutClickListener owner, Activity activity, String logoutUrl,
			int code, Callback callback) {
		this.owner = owner;
		this.activity = activity;
		this.logoutUrl = logoutUrl;
		this.code = code;
		this.callback = callback;
	}

	@Override
	protected final TaskResult doInBackground(Object... params) {
		return logout();
	}

	/**
	 * result is always null because logout returns null; the callback receives true whatever the
	 * request's outcome.
	 */
	@Override
	protected final void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		
		SynchroManager.releaseSyncTask();
		SynchroManager.cancelSync();
		Pandareader.refreshAccountTabBadge();
		if (callback != null) {
			callback.onSuccess(Boolean.valueOf(true));
		}
		if (activity != null && (activity instanceof BaseActivity)) {
			BaseActivity ba = (BaseActivity)activity;
			ba.hideWaiting();
		}
		UserGradeActivity.finishAbove();
	}

	/**
	 * The request goes to ServerUrls.logoutUrl, signed. The local variable hides the logoutUrl
	 * field, which this method does not read.
	 */
	private TaskResult logout() {
		if (SessionManager.getSession() != null) {
			String logoutUrl = UrlUtils.signUrl(ServerUrls.logoutUrl);
			try {
				resultCode = 200;
				Logger.info("Logout URL : " + logoutUrl);
				String str = NetworkClients.create(HttpMethod.get).readString(logoutUrl, -1);
				Logger.info(str);
			} catch (Exception e) {
				Logger.error(e);
				if (e instanceof SocketException)
					// runs on a worker thread, so the toast has to be posted to the UI thread
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									activity,
									activity.getString(R.string.common_message_netConnectFail),
									Toast.LENGTH_SHORT).show();
						}
					});

			}

		} else {
			resultCode = 100;
		}

		// Reached after success, after a failed request and when no session existed.
		SessionManager.setSession(null, null);

		UserGradeActivity.markActiveReload();

		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		// A BaseActivity shows its own waiting view. Otherwise Wait starts one with a bundle
		// carrying the URL and, unless code is -20, the result code.
		if (activity != null && (activity instanceof BaseActivity)) {

			BaseActivity ba = (BaseActivity)activity;
			ba.showWaiting(false,0);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("logout_url", logoutUrl);
			if (code != -20) {
				bundle.putInt("transferResultCode", code);
			}
			Wait.startWaitWith(activity, bundle, true);
		}
	}

	final LogoutClickListener owner;
	private final Activity activity;
	private final String logoutUrl;
	private final int code;
	private final Callback callback;
	private int resultCode;
}
