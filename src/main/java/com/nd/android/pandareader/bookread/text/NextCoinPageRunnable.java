/*
 * Runs on the UI thread after SignDetailRunnable finds getEnable nonzero. It shows the sign-in
 * coin page at the server's index, passing the runnable's forceSign flag, false for the fourth
 * flag, and the login state.
 */
package com.nd.android.pandareader.bookread.text;

import java.util.ArrayList;

final class NextCoinPageRunnable implements Runnable {
	final SignDetailRunnable signDetailRunnable;
	private final ArrayList coinList;
	private final int index;
	private final boolean isLogin;

	NextCoinPageRunnable(SignDetailRunnable signDetailRunnable, ArrayList coinList, int i, boolean flag) {
		this.signDetailRunnable = signDetailRunnable;
		this.coinList = coinList;
		this.index = i;
		this.isLogin = flag;
	}

	@Override
	public final void run() {
		SignInPage.showSignInfo(signDetailRunnable.outer, coinList, index, signDetailRunnable.forceSign, false, isLogin);
	}
}
