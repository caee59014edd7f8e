/*
 * Runs on the UI thread after a failed sign-in and restores the sign button's label to
 * comment_sign if the button still exists.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.wscc.R;

final class SignButtonResetRunnable implements Runnable {
	final SignResultRunnable signResultRunnable;

	SignButtonResetRunnable(SignResultRunnable signResultRunnable) {
		this.signResultRunnable = signResultRunnable;
	}

	@Override
	public final void run() {
        if (signResultRunnable.outer.signButton != null) {
            signResultRunnable.outer.signButton.setText(R.string.comment_sign);
        }
	}
}
