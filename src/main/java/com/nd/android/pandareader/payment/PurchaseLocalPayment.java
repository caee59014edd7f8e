/*
 * Payment flow for PurchaseHintActivity in which every callback ends by setting a result and
 * closing the activity through finishBySuper: RESULT_OK on the success paths, RESULT_CANCELED from
 * handleResult.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;

import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

final class PurchaseLocalPayment extends PaymentFlow {
	
	PurchaseLocalPayment(PurchaseDialogClickListener listener, Activity activity, PaymentEntity paymentEntity) {
		super(activity, paymentEntity);
		this.listener = listener;
	}

	/**
	 * If the entity's URL resolves to an existing local file, the file is opened, the activity
	 * finishes with RESULT_OK and true is returned; otherwise false is returned and the activity
	 * stays open.
	 */
	@Override
	public final boolean checkPayable(PaymentEntity entity) {
		boolean  isFile = false;
		String filePath = StorageUtils.resolvePath(entity.getUrl());

		File file = new File(filePath);
		if (file.exists()) {
			listener.activity.browserHelper.openFile(file);
			isFile = true;
			listener.activity.setResult(Activity.RESULT_OK);
			listener.activity.finishBySuper();
		}
		return isFile;
	}

	@Override
	public final void showPaymentStatus(PaymentEntity entity) {
		listener.activity.setResult(Activity.RESULT_OK);
		listener.activity.finishBySuper();
	}

	@Override
	public final void handleResultFor(ResultMessage result, PaymentEntity entity) {
		BaseBrowserActivity.markReloadOnResume();
		PurchaseHintActivity.refreshStylePages();
		listener.activity.setResult(Activity.RESULT_OK);
		listener.activity.finishBySuper();
	}

	@Override
	public final void handleResult(ResultMessage result) {
		listener.activity.setResult(Activity.RESULT_CANCELED);
		listener.activity.finishBySuper();
	}

	final PurchaseDialogClickListener listener;
}
