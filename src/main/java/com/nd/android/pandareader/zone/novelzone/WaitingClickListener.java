/*
 * Click handler for a row waiting in a batch download; a click calls the shared
 * CancelClickListener's onCancel, which receives neither the row nor the chapter.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.view.View;

final class WaitingClickListener implements View.OnClickListener {
	private final CancelClickListener listener;
	private final ROChapterItem item;
	private final ChapterInfo chapter;

	WaitingClickListener(CancelClickListener listener, ROChapterItem item, ChapterInfo chapter) {
		this.listener = listener;
		this.item = item;
		this.chapter = chapter;
	}

	@Override
	public final void onClick(View v) {
		chapter.getItemId();
		listener.onCancel();
	}
}
