/*
 * Logs in with the given account on a background thread and then updates the UI on the main
 * thread. doLogin saves the account, installs the session, requests the score URL and raises the
 * book shop refresh flags. onPostExecute hides the waiting dialog and shows a toast. On success it
 * refreshes the shelf, badge and grade views, may finish the activity and may open the shake-share
 * screen. On failure the current session is cleared unless keepSession was set. pingUrl is also
 * called from LogoutTask.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.bookshelf.synchro.SynchroSettings;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpDownloader;
import com.nd.android.pandareader.download.DownloadUtils;
import com.nd.android.pandareader.download.ProgressListener;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.LoginService;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserSessionDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class LoginTask extends AsyncTask<Object, Void, TaskResult> {
	
	private BaseActivity activity;
	/**
	 * Both constructors set this to true, and it is cleared the first time the waiting dialog is
	 * hidden, so hideWaiting runs at most once.
	 */
	private boolean waiting;
	private LoginRequest account;
	private boolean keepSession = false;
	private Intent intent = null;
	/**
	 * The four-argument constructor does not assign this, so it stays true and that path also
	 * finishes the activity on success.
	 */
	private boolean finishOnSuccess = true;
	
	private LoginCallback callback;

	public LoginTask(BaseActivity activity, LoginRequest account, boolean finishOnSuccess) {
		this.activity = activity;
		this.waiting = true;
		this.account = account;
		this.intent = null;
		this.finishOnSuccess = finishOnSuccess;
	}
	
	/** 登录失败时可保留原有session的构造函数 */
	public LoginTask(BaseActivity activity, LoginRequest account, boolean keepSession, Intent intent) {
		this.activity = activity;
		this.waiting = true;
		this.account = account;
		this.keepSession = keepSession;
		this.intent = intent;
	}

	@Override
	protected final TaskResult doInBackground(Object... params) {
		return this.doLogin();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.waiting) {
			this.activity.showWaiting(0);
		}
	}

	@Override
	protected final void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		
		Logger.debug("$$ Login: onPostExecute: " + result.getStatus());
		
		if (result.getStatus() == 3) { // 登录取消
			
			if (this.waiting) {
				this.waiting = false;
				this.activity.hideWaiting();
				Logger.debug("$$ Login: hideWaiting!");
			}
			
			// With keepSession false the session is reset to null values, so a failed re-login
			// leaves the user logged out.
			if(!this.keepSession) { // keepSession时失败不清除session
			    SessionManager.setSession(null, null);
			}
			Toast.makeText(this.activity, R.string.session_message_loginFail, Toast.LENGTH_LONG).show();
			
			Logger.debug("$$ Login: return: ACTION_CANCEL");
			
		} else if (result.getStatus() == 1) { // 登录成功
			
		    Toast.makeText(this.activity, R.string.session_message_loginSuccess, Toast.LENGTH_LONG).show();
		    
		    // 登录成功后隐藏Wait窗口
			if (this.waiting) {
				this.waiting = false;
				this.activity.hideWaiting();
				Logger.debug("$$ Login: hideWaiting!");
			}
			
			// The shelf is refreshed only when sync settings exist and auto sync is on.
			SynchroSettings settings = SynchroManager.loadSettings();
    		if (settings != null && settings.isAutoSync()) {
    			SynchroManager.refreshShelfUi();
    		}
			
			Pandareader.refreshAccountTabBadge();
			
			// If the login ran from the grade screen, that screen is refreshed at once. Otherwise
			// it is only marked to reload.
			if (this.activity instanceof UserGradeActivity) {
			    UserGradeActivity.refreshActive();
			} else {
			    UserGradeActivity.markActiveReload();
			}
			
			if (this.finishOnSuccess) {
			    // RESULT_CANCELED is returned together with the caller's intent, which is null
			    // when the three-argument constructor was used.
			    this.activity.setResult(Activity.RESULT_CANCELED, this.intent);
		        this.activity.finish();
			}
			
			// The share screen is opened only when the caller's intent carried a randomShareBook
			// extra, and that extra's boolean value is passed on.
			if (this.intent != null && this.intent.getExtras() != null && this.intent.getExtras().containsKey("randomShareBook")) {
			    Intent intent = new Intent(this.activity, ShakeShareGroup.class);
	            Bundle bundle = new Bundle();
	            bundle.putBoolean("randomShareBook", this.intent.getBooleanExtra("randomShareBook", false));
	            intent.putExtras(bundle);
	            this.activity.startActivity(intent);
			}
			
			Logger.debug("$$ Login: return: ACTION_SUCCESS");
			
		} else { // 登录失败
			
			if (this.waiting) {
				this.waiting = false;
				this.activity.hideWaiting();
				Logger.debug("$$ Login: hideWaiting!");
			}
			
			if (!this.keepSession) { // keepSession时失败不清除session
				SessionManager.setSession(null, null);
			}
			
			// A null message means an exception was thrown, because only a rejected login copies
			// the service's text.
			if (result.getMessage() != null) {
				Toast.makeText(this.activity, result.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.activity, R.string.session_message_loginFail, Toast.LENGTH_LONG).show();
			}
			
			Logger.debug("$$ Login: return: ACTION_UNKNOW");
			
		}
	}

	private TaskResult doLogin() {
		LoginService service = new LoginService(this.activity);
		TaskResult result = new TaskResult();
		result.setStatus(3);
		try {
			// Each login sends account, password and version. A return code of 0 means the server
			// accepted them.
			int code = service.loginByApi(this.account.getAccount(), this.account.getPassword(), this.account.getVersion());
			Logger.debug("$$ Login: operateCode: " + code);
			if (code == 0) {
				// 异步登录成功后再写数据库
				new UserSessionDatabase().saveSession(this.account, this.activity);
				
				SessionManager.setSession(service.getMessage(), this.account);
				result.setStatus(1);
				
				// This call blocks for the request and then for at least one more second before
				// the result is returned.
				pingUrl(LoginService.getScoreDataUrl());
				
				BookShopActivity.needRefreshBook = true;
				BookShopActivity.needRefreshHome = true;
				BookShopActivity.needRefreshNovel = true;
				BookShopActivity.needRefreshAll = true;
			} else {
				result.setStatus(2);
				result.setMessage(service.getMessage());
			}
		} catch (Exception e) {
			Logger.error(e);
			result.setStatus(2);
		}
		
		return result;
	}
	
	/**
	 * Skips null or empty URLs. Otherwise it accepts cookies only for one blocking download of the
	 * URL and ignores the returned bytes. It then sleeps one second on the calling thread, so it
	 * belongs off the main thread.
	 */
	public static void pingUrl(String scoreDataUrl) { // 用url访问一下积分地址
		if (!TextUtils.isEmpty(scoreDataUrl)) {
            Logger.debug(scoreDataUrl);
            Logger.debug("$$ Login: 访问1001接口.");
            DownloadUtils.setAcceptCookies(true);
            HttpDownloader dm = NetworkClients.getInstance();
            dm.downloadBytesBlocking(scoreDataUrl, (ProgressListener) null);
            DownloadUtils.setAcceptCookies(false);
            Logger.debug("$$ Login: 1001 ok");
            try{
                Thread.sleep(1000);
            }catch(Exception e)
            {
                Logger.error(e);
            }
        }
	}
	
}
