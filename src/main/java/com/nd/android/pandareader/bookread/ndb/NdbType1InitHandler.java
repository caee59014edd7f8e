/*
 * On any message, reads totalOffset and offset from the activity's intent, each defaulting to 0.
 * It maps them through findChapterIndex to a page index and shows that page.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

final class NdbType1InitHandler extends Handler {

	final NdbType1Activity activity;

	NdbType1InitHandler(final NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		long offset = activity.getIntent().getLongExtra("totalOffset", 0L);
		int offsetIntra = activity.getIntent().getIntExtra("offset", 0);
		int pageIndex = NdbType1Activity.findChapterIndex(offset, offsetIntra);
		activity.showPageForOffset(pageIndex);
	}
}
