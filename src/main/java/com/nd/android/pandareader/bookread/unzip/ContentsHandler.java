/*
 * Handles the refresh message on the UI thread. It looks up the book's reading history to find the
 * last-read chapter and turns its index into a page and row. It then draws that page, updates the
 * page buttons and tabs, and shows the paging bar only when there are more than 20 chapters.
 */
package com.nd.android.pandareader.bookread.unzip;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.log.Logger;

final class ContentsHandler extends Handler {
	
	final NDZContents owner;

	ContentsHandler(NDZContents owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		FavoriteDatabase db = null;
		Cursor c = null;
		try {
			db = new FavoriteDatabase();
			db.openDatabase();
			c = db.queryHistory(owner.bookPath);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// 第8列：上次阅读的章节名
				String lastReadThapter = c.getString(8);
				// Every chapter is compared, so with duplicate names the last match wins; index
				// 45, for example, gives page 3, row 5.
				for (int i = 0; i < owner.chapters.size(); i++) {
					if (owner.chapters.get(i).equals(lastReadThapter)) {
						owner.lastReadPage = i / 20 + 1;
						owner.currentPage = owner.lastReadPage;
						owner.selectedPosition = i % 20;
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		owner.showCurrentPage();
		owner.loadPage(owner.currentPage);

		// Without a history match lastReadPage stays -1, so no row is focused.
		if (owner.currentPage == owner.lastReadPage) {
			owner.listView.setSelection(owner.selectedPosition);
			owner.listView.requestFocus();
		}

		NDZContents.showFirstTopTab(owner);
		NDZContents.showFirstContentState(owner);

		if (owner.totalChapters > 20)  {
			owner.floorLayout.setVisibility(View.VISIBLE);
		} else {
			owner.floorLayout.setVisibility(View.GONE);
		}
	}
}
