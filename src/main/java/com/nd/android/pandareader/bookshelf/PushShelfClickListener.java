/*
 * Bookshelf-push toggle: each click flips the button's selected state and saves it through
 * PushScheduler.saveChapterRecord.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.zone.push.PushScheduler;

/**
 * <br>功能简述: 书籍推送开关，处理用户的点击操作
 */
final class PushShelfClickListener implements View.OnClickListener {
	final BookEditPanel panel;
	/**
	 * Starts at -1, so the first click always saves. A click that would save the same state as
	 * last time is ignored, and the button keeps its state.
	 */
	private int  lastState;
	private final View toggleView;
	private final BookRecord book;

	PushShelfClickListener( BookEditPanel panel, View toggleView, BookRecord book ) {
		this.panel = panel;
		this.lastState = -1;
		this.toggleView = toggleView;
		this.book = book;
	}

	@Override
	public final void onClick(View v) {
		if( toggleView != null ) {
			boolean selected = !toggleView.isSelected();
			int currState = selected ? 1 : 0;

			if( lastState != currState) {
				PushScheduler.saveChapterRecord(book, selected);
				if( toggleView != null ) {
					toggleView.setSelected(selected);
				}
				lastState = currState;
			}
		}
	}
}
