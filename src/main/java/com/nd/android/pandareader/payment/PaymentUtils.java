package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;

/**
 * What follows a payment the server accepted.
 */
final class PaymentUtils {
	private PaymentUtils() {
	}

	/** The balance changed: the account tab reloads when it is shown again. */
	static void onPaySuccess(PaymentEntity entity) {
		UserGradeActivity.markActiveReload();
	}
}
