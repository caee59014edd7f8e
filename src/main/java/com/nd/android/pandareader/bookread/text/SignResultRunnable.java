/*
 * Submits today's sign-in off the UI thread. A result state of 10000 or 10001 posts the returned
 * toast text to the page and records the current time as the last sign time. It also marks the
 * grade and browser screens to reload. Anything else, including no network, posts a reset of the
 * sign button and shows a network-error toast.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdSignData;

final class SignResultRunnable implements Runnable {
	final SignInPage outer;

	private SignResultRunnable(SignInPage outer) {
		this.outer = outer;
	}

	/**
	 * The byte parameter is ignored; it only selects this constructor.
	 */
	SignResultRunnable(SignInPage outer, byte dummy) {
		this(outer);
	}

	@Override
	public final void run() {
		NdSignData signData = null;
		if (NetworkClients.isNetworkAvailable()) {
			signData = NdDataHelper.getSignData();
		}

		if (signData != null && (signData.resultState == 10000 || signData.resultState == 10001)) {
			String szTip = signData.getToastText();

			// UI线程 显示提示
			SignInPage.postToUiThread(outer, new SignToastRunnable(this, szTip));

			// 设置签到的时间点
			NdDataHelper.setLastSignTime(System.currentTimeMillis());

			UserGradeActivity.markActiveReload();
			BaseBrowserActivity.markReloadOnResume();
		} else {
			SignInPage.postToUiThread(outer, new SignButtonResetRunnable(this));

			ToastHelper.showShort(R.string.comment_sign_network_error);
		}
	}
}
