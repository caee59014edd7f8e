/*
 * Runs on the UI thread and passes the sign-in toast text to SignInPage.updateTodayCoin together
 * with the page's todayView.
 */
package com.nd.android.pandareader.bookread.text;

final class SignToastRunnable implements Runnable {
	final SignResultRunnable signResultRunnable;
	private final String toast;

	SignToastRunnable(SignResultRunnable signResultRunnable, String toast) {
		this.signResultRunnable = signResultRunnable;
		this.toast = toast;
	}

	@Override
	public void run() {
		signResultRunnable.outer.updateTodayCoin(signResultRunnable.outer.todayView, toast);
	}
}
