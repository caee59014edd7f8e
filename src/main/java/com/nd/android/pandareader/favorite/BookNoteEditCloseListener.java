/*
 * Click listener that closes BookNoteEditListActivity by finishing it, whichever view was clicked.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;

/**
 * 编辑后关闭监听器
 */
final class BookNoteEditCloseListener implements View.OnClickListener {

	private final BookNoteEditListActivity activity;
	
	BookNoteEditCloseListener(BookNoteEditListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
