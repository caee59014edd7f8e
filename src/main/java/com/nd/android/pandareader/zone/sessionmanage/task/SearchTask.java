/*
 * Looks up a user name by the device's mobile key in the background and shows it on the main
 * thread. A wait dialog covers the request. On success the name is written into the result view,
 * focus moves to the input field, the soft keyboard is toggled and a success toast appears.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.zone.sessionmanage.LoginService;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class SearchTask extends AsyncTask<Object, Void, TaskResult> {
	private Context context;
	private boolean waiting;
	private TextView resultView;
	private EditText inputField;

	public SearchTask(Context context, TextView resultView, EditText inputField) {
		this.context = context;
		this.waiting = true;
		this.resultView = resultView;
		this.inputField = inputField;
	}

	@Override
	protected final TaskResult doInBackground(Object... params) {
		return this.doSearch();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.waiting) {
			Wait.startWait(this.context);
		}
	}

	@Override
	protected final void onPostExecute(TaskResult result) {
		super.onPostExecute(result);

		Wait.disableWait();

		if (result.getStatus() == 3) { // 查找失败
			Toast.makeText(this.context, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
		} else if (result.getStatus() == 1 && this.resultView != null && this.inputField != null) { // 查找成功，将查找结果显示到输入框上
			this.resultView.setText(result.getMessage());
			this.inputField.requestFocus();
			this.inputField.setFocusable(true);
			// toggleSoftInput shows the keyboard if it is hidden. If it is shown it hides it, and
			// HIDE_NOT_ALWAYS keeps it open if it was forced open.
			Context ctx = ApplicationInit.appContext;
			((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			Toast.makeText(this.context, R.string.session_message_searchSuccess, Toast.LENGTH_LONG).show();
		} else {
			if (result.getMessage() != null) {
				Toast.makeText(this.context, result.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this.context, R.string.session_message_searchFail, Toast.LENGTH_LONG).show();
			}
		}
	}

	private TaskResult doSearch() {
		LoginService service = new LoginService(this.context);
		TaskResult result = new TaskResult();
		result.setStatus(3);
		try {
			int operateCode = service.fetchUserNameByMobileKey();
			// The message is stored before the code is checked, so it holds the found name on
			// success and the server's text on failure.
			result.setMessage(service.getMessage());
			if (operateCode == 0) {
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
