/*
 * Hook that the pay-item actions and SignInTask call after closing the dialog and hiding the
 * waiting indicator.
 */
package com.nd.android.pandareader.zone.purchase;

public interface CompletionCallback {

	void onFinished();
}
