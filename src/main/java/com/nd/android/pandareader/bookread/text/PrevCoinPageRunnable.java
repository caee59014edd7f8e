/*
 * Runs on the UI thread after SignDetailRunnable finds getEnable is 0 for a favorite book, showing
 * the coin page one step before the server's index with true as the fourth flag.
 */
package com.nd.android.pandareader.bookread.text;

import java.util.ArrayList;

final class PrevCoinPageRunnable implements Runnable {
	final SignDetailRunnable signDetailRunnable;
	private final ArrayList coinList;
	private final int index;
	private final boolean isLogin;

	PrevCoinPageRunnable(SignDetailRunnable signDetailRunnable, ArrayList arraylist, int i, boolean flag) {
		this.signDetailRunnable = signDetailRunnable;
		this.coinList = arraylist;
		this.index = i;
		this.isLogin = flag;
	}

	@Override
	public final void run() {
		// The index is clamped at 0, so index 3 shows entry 2 and index 0 stays at 0.
		SignInPage.showSignInfo(signDetailRunnable.outer, coinList, index > 0 ? index - 1 : 0, signDetailRunnable.forceSign, true, isLogin);
	}

}
