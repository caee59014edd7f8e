/*
 * Fetches sign data in the background, then on the UI thread runs the pay-dialog teardown: dismiss
 * the dialog, hide the waiting indicator, call the CompletionCallback and finish a
 * TROChapterActivity. After that it reports the outcome. A non-null result records the current
 * time as the last sign time and shows the server's toast text, refreshing an activity from
 * ActivityStack when that text is present. A null result, including when the network is down,
 * shows a network-error toast.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.SidebarActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdSignData;

final class SignInTask extends AsyncTask<Object, String, Object> {

	private final Activity activity;
	private final CustomDialog dialog;
	private final CompletionCallback listener;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders the two calls.
	 */
	private NdSignData signData;

	SignInTask(Activity activity, CustomDialog dialog, CompletionCallback listener) {
		super();
		this.activity = activity;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (NetworkClients.isNetworkAvailable()) {
			signData = NdDataHelper.getSignData();
		}
		// With no network, no request is made, signData stays null and the result is false.
		return (signData != null) ? true : false;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The teardown runs before any toast, whatever the outcome.
		boolean signOk = (Boolean) result;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
		if (listener != null) {
			listener.onFinished();
		}
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
		if (signOk) {
			long now = System.currentTimeMillis();
			NdDataHelper.setLastSignTime(now);
			if (signData != null) {
				if (!TextUtils.isEmpty(signData.getToastText())) {
					ToastHelper.showShort(signData.getToastText());
					refreshStyle();
				} else if (signData.resultState == 10001) {
					ToastHelper.showShort(R.string.comment_signed);
				}
			}
		} else {
			ToastHelper.showShort(R.string.comment_sign_network_error);
		}
	}

	/**
	 * 刷新界面
	 */
	private void refreshStyle() {
		// The activity at position 1 of the stack is refreshed according to its type; other types
		// are left alone.
		ActivityStack.ensureInitialized();
		BaseActivity baseActivity = ActivityStack.getActivity(1);
		if (baseActivity != null) {
			if (baseActivity instanceof StyleActivity) {
				((StyleActivity) baseActivity).onRefreshStyle(false, true);
			} else if (baseActivity instanceof SidebarActivity) {
				((SidebarActivity) baseActivity).onRefreshStyle(false, true);
			} else if (baseActivity instanceof UserGradeActivity) {
				((UserGradeActivity) baseActivity).requestReload();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cleared before the background work starts, so only data fetched by this run counts.
		signData = null;
	}

}
