/*
 * Sends a book ID, resource type and text to NdDataHelper.appraiseBookInfo off the UI thread while
 * the outer SidebarActivity shows its waiting indicator. A reply with resultState 10000 and a
 * non-empty book name makes the activity load the returned book; anything else falls back to
 * showGuessYouLike.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.netprotocol.NdBookInfoData;
import com.nd.netprotocol.NdDataHelper;

final class BookAppraiseTask extends AsyncTask {

	final SidebarActivity outer;

	private final String bookId;
	private final String resType;
	private final String content;

	BookAppraiseTask(SidebarActivity outer, String bookId, String resType, String content) {
		super();

		this.outer = outer;

		this.bookId = bookId;
		this.resType = resType;
		this.content = content;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return NdDataHelper.appraiseBookInfo(this.bookId, this.resType, this.content);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.outer.showWaiting(false, 1);
	}

	@Override
	protected void onPostExecute(Object result) {
		NdBookInfoData data = (NdBookInfoData) result;
		super.onPostExecute(data);

		// The indicator is hidden before the branch, so it goes away on success and on failure
		// alike.
		this.outer.hideWaiting();

		// A null reply, any other result state, or a blank book name all count as failure.
		if (data == null || data.resultState != 10000 || TextUtils.isEmpty(data.bookName)) {
			outer.showGuessYouLike();

			return;
		}

		outer.loadBook(data.bookId, data.resType);
	}
}
