/*
 * Handles load-result messages for the read-only chapter activity on the handler's thread. Codes 1
 * and 3 are failures: they mark loadFailed, show a toast and stop. Any other code saves the book
 * with its last-read chapter, then opens the downloaded file by extension, a .gif in VipImage or a
 * .txt in TextViewerActivity. When the screen was opened from the text viewer, the intent is set
 * as this activity's result and the activity finishes; otherwise the viewer is started with
 * request code 3. Once exitRequested is set, every message only clears the waiting state.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ChapterResultHandler extends Handler {
	final ROChapterActivity activity;
	
	ChapterResultHandler(final ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Checked first, so no toast, save or navigation happens after an exit request.
		if (activity.exitRequested) {
			activity.hideWaiting();
			activity.clearPendingLoad();
			return;
		}

		// Code 2 prepares image loading and then also takes the success branch below, because it
		// is neither 1 nor 3.
		if (msg.what == 2) {
			activity.prepareImageLoad();
		}
		
		if (msg.what == 1) {
			activity.clearPendingLoad();
			activity.hideWaiting();
			activity.loadFailed = true;
			// The toast text depends on whether any network is available at all.
			ToastHelper.showShortRes(NetworkClients.isNetworkAvailable() ? R.string.network_error
					: R.string.common_message_netConnectFail);
			activity.setClickable(false, true);
		} else if (msg.what == 3) {
			activity.clearPendingLoad();
			activity.hideWaiting();
			activity.loadFailed = true;
			// Code 3 carries its message text in msg.obj, cast to String.
			final String rtnMsg = (String) msg.obj;
			ToastHelper.showShort(rtnMsg);
			activity.setClickable(false, true);
		} else {
			// The book is created only on first success and reused afterwards.
			if (activity.book == null) {
				activity.book = new Book();
			}

			activity.book.setName(activity.bookName);
			activity.book.setBookId(activity.bookId);
			activity.book.setSiteId(activity.siteId);
			// Pages hold 20 chapters, so page 3, item 4 gives (3 - 1) * 20 + 4 = 44.
			activity.book.setLastReadChapterIndex((activity.currentPage - 1) * 20
					+ activity.chapterItemIndex);

			// Saved under bookName, or under bookId when the name is empty.
			Book.saveToDownloads(TextUtils.isEmpty(activity.bookName) ? activity.bookId : activity.bookName,
					activity.book);
			final String path = activity.contentPath;
			Logger.debug("..............path = " + path);
			// A null path ends handling with no navigation and no finish.
			if (path != null) {
				if (path.endsWith(".gif")) {
					final Intent i = new Intent(activity, VipImage.class);
					i.putExtra("absolutePath", path);

					// The next screen gets "online" when the caller was the text viewer and
					// "chapteractivity" otherwise.
					if ((activity.getIntent().getStringExtra("from") != null)
							&& activity.getIntent().getStringExtra("from").equals("TextViewer")) {
						i.putExtra("from", "online");
					} else {
						i.putExtra("from", "chapteractivity");
					}

					i.putExtra("ro", true);
					i.putExtra("chapterIndex", (activity.currentPage - 1) * 20
							+ activity.chapterItemIndex);
					i.putExtra("siteID", activity.siteId);
					i.putExtra("bookID", activity.bookId);
					i.putExtra("siteFlag", 1);

					i.putExtra("chapterURL", activity.chaptersUrl);
					i.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
					activity.setClickable(true, false);

					// For a text viewer caller the intent becomes this activity's result; for any
					// other caller the image viewer is started.
					if ((activity.getIntent().getStringExtra("from") != null)
							&& activity.getIntent().getStringExtra("from").equals("TextViewer")) {
						activity.setResult(Activity.RESULT_OK, i);
					} else {
						activity.startActivityForResult(i, 3);
					}

					// Only a result returned to TextViewer closes this screen
					if ((activity.getIntent().getStringExtra("from") == null)
							|| !activity.getIntent().getStringExtra("from").equals("TextViewer")) {
						// Other callers stop here, so this screen stays open below the image
						// viewer.
						return;
					}
				} else if (path.endsWith(".txt")) {

					final Intent i = new Intent(activity, TextViewerActivity.class);
					i.putExtra("absolutePath", path);
					i.putExtra("ro", true);

					if ((activity.getIntent().getStringExtra("from") != null)
							&& activity.getIntent().getStringExtra("from").equals("TextViewer")) {
						i.putExtra("from", "online");
					} else {
						i.putExtra("from", "chapteractivity");
					}

					i.putExtra("chapterIndex", (activity.currentPage - 1) * 20
							+ activity.chapterItemIndex);
					i.putExtra("siteID", activity.siteId);
					i.putExtra("bookID", activity.bookId);
					i.putExtra("siteFlag", 1);

					// returnMsg comes from msg.obj only when forwardReturnMessage is set. A
					// non-empty batch purchase result overrides it when fromClick is set, after
					// applyTaskKey is called with an empty key.
					if (activity.forwardReturnMessage && msg.obj != null) {
						i.putExtra("returnMsg", msg.obj.toString());
					}

					final String result = BatchPurchaseHelper.getTaskResult();
					if (activity.fromClick && !TextUtils.isEmpty(result)) {
						BatchPurchaseHelper.applyTaskKey("");
						i.putExtra("returnMsg", result);
					}

					i.putExtra("chapterURL", activity.chaptersUrl);
					i.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
					if ("TextViewer".equals(activity.getIntent().getStringExtra("from"))) {
						// The reading location and section offset carry over only when the chapter
						// being opened is the one the text viewer passed in.
						if (activity.getIntent().getIntExtra("chapterIndex", 0) == (activity.currentPage - 1)
								* 20 + activity.chapterItemIndex) {
							i.putExtra("location", activity.getIntent().getLongExtra("location", 0L));
							i.putExtra("sectOffset", activity.getIntent().getIntExtra("sectOffset", 0));
						}
					}
					i.putExtra("actualOffset", activity.getIntent().getIntExtra("actualOffset", 0));
					i.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra(
							"key_auto_scroll", false));
					i.putExtra("key_auto_playbook_from_bookshop", activity.getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0));
					activity.hideWaiting();

					activity.setClickable(true, false);

					if ((activity.getIntent().getStringExtra("from") != null)
							&& activity.getIntent().getStringExtra("from").equals("TextViewer")) {
						activity.setResult(Activity.RESULT_OK, i);
					} else {
						activity.startActivityForResult(i, 3);
					}

				} else {
					// Any other extension returns without navigating or finishing.
					return;
				}

				// Reached for every .txt, and for a .gif only when the caller is the text viewer.
				activity.finish();
			}
		}
	}
}
