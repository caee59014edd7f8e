package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Confirm button of the link dialog (461): opens the book's last chapter link, read from its
 * favourite record, in the browser.
 */
final class BookTitleConfirmListener implements DialogInterface.OnClickListener {
	final TextViewerActivity activity;

	BookTitleConfirmListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (!TextUtils.isEmpty(this.activity.lastChapterUrl)) {
			AppUtils.openBrowserForUrl(this.activity, this.activity.lastChapterUrl);
		}
	}
}
