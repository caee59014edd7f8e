/*
 * Loads the sign-in detail off the UI thread and posts the matching coin page back to SignInPage.
 * The reply's comma-separated coin string becomes the list, and getIndex gives the position. When
 * getEnable is 0, it records the current time as the last sign time and shows the previous page
 * for a favorite book; any other value shows the next page.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdSignDetailData;

import java.util.ArrayList;
import java.util.Arrays;

final class SignDetailRunnable implements Runnable {
	final SignInPage outer;
	/**
	 * Package-visible so the posted page runnables can pass it to SignInPage.showSignInfo.
	 */
	boolean forceSign;
	private boolean isFavoriteBook;

	public SignDetailRunnable(SignInPage outer, boolean bForceSign, boolean isFavorite) {
		this.outer = outer;
		forceSign = false;
		isFavoriteBook = false;
		forceSign = bForceSign;
		isFavoriteBook = isFavorite;
	}

	@Override
	public final void run() {
		boolean isLogin = SessionManager.isLoggedIn();
		NdSignDetailData signDetail = null;
		if (NetworkClients.isNetworkAvailable()) {
			signDetail = NdDataHelper.getSignDetailData(isLogin);
		}

		// No network, a null reply, a state other than 10000 or an empty coin string all end with
		// a network-error toast and no page.
		if (signDetail == null || signDetail.resultState != 10000 || TextUtils.isEmpty(signDetail.getCoinStr())) {
			ToastHelper.showShort(R.string.network_error);
			return;
		}

		// Example: "5,10,15" becomes [5, 10, 15]; copying into a new ArrayList makes the list
		// resizable.
		ArrayList<String> coinList = new ArrayList<String>(Arrays.asList(TextUtils.split(signDetail.getCoinStr(), ",")));
		int index = signDetail.getIndex();

		if (signDetail.getEnable() == 0) {
			// /已经签到了,
			if (isFavoriteBook) {
				SignInPage.postToUiThread(outer, new PrevCoinPageRunnable(this, coinList, index, isLogin));
			}

			// 设置签到的时间点
			NdDataHelper.setLastSignTime(System.currentTimeMillis());
		} else {
			// 没有签到过，需要签到
			SignInPage.postToUiThread(outer, new NextCoinPageRunnable(this, coinList, index, isLogin));
		}
	}
}
