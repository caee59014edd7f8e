package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

/**
 * The pay prompt of a chapter bought from a book's batch download: the pay tip, then pay, batch
 * buy (pick chapters in the download menu) and cancel. Shown only while the activity lives.
 */
public final class BatchPurchaseDialog {
	private BatchPurchaseDialog() {
	}

	public static CustomDialog create(Activity activity, String payTip, DialogInterface.OnClickListener confirm,
			DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener chapter, DialogInterface.OnKeyListener key,
			RequestHandler handler, String title, int type, boolean autoBuy, String price) {
		DialogBuilder builder = new DialogBuilder(activity);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.hite_humoral);
		}
		builder.setMessage(payTip);
		builder.setPositiveButton(R.string.button_pay, confirm);
		builder.setNeutralButton(R.string.batch_buy, chapter);
		builder.setNegativeButton(R.string.cancel, cancel);
		builder.setOnKeyListener(key);
		CustomDialog dialog = builder.create();
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}
}
