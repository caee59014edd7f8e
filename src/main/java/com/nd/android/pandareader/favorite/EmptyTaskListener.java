/*
 * OpenCallback whose onOpened does nothing, for callers that require a callback but need no
 * follow-up once opening finishes.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.util.OpenCallback;

final class EmptyTaskListener extends OpenCallback {
	private final BookNoteFragment owner;

	EmptyTaskListener(BookNoteFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onOpened() {
		// 完成回调什么都不做
	}
}
