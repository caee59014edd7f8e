/*
 * Sends a user name and password to LoginService.login in the background and reacts on the main
 * thread. On success it either logs in at once through the activity, or returns the name and
 * password to the caller with RESULT_OK and finishes. Failures show a toast.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.android.pandareader.zone.sessionmanage.LoginService;
import com.nd.android.pandareader.zone.sessionmanage.UserRegisterActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class RegisterTask extends AsyncTask<Object, Void, TaskResult> {
	private UserRegisterActivity activity;
	private boolean waiting;
	private String userName;
	private String password;
	private boolean loginAfterRegister;

	public RegisterTask(UserRegisterActivity activity, String userName, String password,
			boolean loginAfterRegister) {
		this.activity = activity;
		this.waiting = true;
		this.userName = userName;
		this.password = password;
		this.loginAfterRegister = loginAfterRegister;
	}

	@Override
	protected final TaskResult doInBackground(Object... params) {
		return this.doRegister();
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
		// The waiting dialog is hidden on every outcome, before the result is examined.
		this.waiting = false;
		activity.hideWaiting();
		if (result.getStatus() == 3){ // 注册失败
			Toast.makeText(this.activity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
		} else if (result.getStatus() == 1) { // 注册成功
			if (this.loginAfterRegister) { //在登陆界面进行的注册，注册成功后，直接用注册后的id和密码登陆
				this.activity.login(this.userName, this.password);
			} else {
				// GetResult and GetPassword carry the new credentials back to the activity that
				// started this screen for a result.
				Intent intent = new Intent();
				intent.putExtra("GetResult", this.userName);
				intent.putExtra("GetPassword", this.password);
				this.activity.setResult(Activity.RESULT_OK, intent);
				this.activity.finish();
			}
		} else {
			// Only a non-zero server code leaves a message. An exception leaves it null, which
			// falls back to the generic failure text.
			if (result.getMessage() != null) {
				Toast.makeText(this.activity, result.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.activity, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
			}
		}
	}

	private TaskResult doRegister() {
		LoginService service = new LoginService(this.activity);
		TaskResult result = new TaskResult();
		result.setStatus(3);
		try {
			// A return code of 0 is treated as a successful registration.
			int code = service.login(this.userName, this.password);
			if (code == 0) {
				result.setStatus(1);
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
}
