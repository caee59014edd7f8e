/*
 * Dispatches chapter-screen messages on the UI thread by their code. 4300 rebinds the visible
 * rows, 4301 shows the batch-download confirmation dialog, 4302 routes a purchase result by its
 * code, 4303 hides the waiting indicator and 4304 asks the list to lay out again. Other codes go
 * to the default Handler.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ChapterMessageHandler extends Handler {
	final ROChapterActivity activity;

	ChapterMessageHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		if (message.what == 4300) {
			this.activity.hideWaiting();
			// Rows are handled only when scrollState is 0; any other value drops the message.
			if (this.activity.scrollState == 0) {
				// Without a list, chapter data or a non-empty string payload, the whole list is
				// reloaded instead. ChapterReadyCallback sends 4300 with no payload, so its
				// messages always take this path.
				if (this.activity.listView == null
						|| this.activity.chapters == null || message.obj == null
						|| !(message.obj instanceof String)
						|| TextUtils.isEmpty((CharSequence) message.obj)) {
					ROChapterActivity.reloadChapters(this.activity);
					return;
				}

				try {
					// rebind only the rows currently on screen
					int firstVisible = this.activity.listView.getFirstVisiblePosition();
					int lastVisible = this.activity.listView.getLastVisiblePosition();

					for (int position = firstVisible; position <= lastVisible; ++position) {
						if (position < this.activity.chapters.length) {
							boolean isSavedItem;
							ROChapterItem item;
							// A row is marked as saved only on the saved page and at the saved
							// index.
							if (this.activity.savedPage == this.activity.currentPage
									&& position == this.activity.savedIndex) {
								isSavedItem = true;
							} else {
								isSavedItem = false;
							}

							// Child views are indexed from the first visible row, so list position
							// 12 with firstVisible 10 is child 2.
							item = (ROChapterItem) this.activity.listView
									.getChildAt(position - firstVisible);

							ChapterInfo chapter = this.activity.chapters[position];

							ChapterListAdapter.bindChapterItem(position, chapter,
									item,
									this.activity.isChapterPaid(chapter), isSavedItem,
									this.activity.downloadListener);
						}
					}
				} catch (Throwable e) {
					// Any failure while rebinding, such as a child that is not an ROChapterItem,
					// is logged and ends the handling.
					Logger.debug(e);
					return;
				}
			}
		} else if (message.what == 4301 && message.obj != null
				&& message.obj instanceof ResultMessage) {
			ResultMessage result = (ResultMessage) message.obj;
			View content = View.inflate(this.activity, R.layout.dialog_hit_download, null);
			if (content != null) {
				((TextView) content.findViewById(R.id.txt_batch_download)).setText(result
						.getTitle());
				View paymentCheck = content.findViewById(R.id.chk_batch_payment);
				// The payment check starts selected and toggles on each tap; its state at
				// confirmation becomes the batch-purchase flag.
				paymentCheck.setSelected(true);
				paymentCheck.setOnClickListener(new CheckToggleListener(this));
				SkinManager.getInstance().applyCheckBoxSkin(paymentCheck, false);
				(new DialogBuilder(this.activity)).setTitle(R.string.hite_humoral).setView(content)
						.setPositiveButton(R.string.common_btn_confirm, new BatchDownloadConfirmListener(this, paymentCheck))
						.setNegativeButton(R.string.cancel, new DownloadCancelListener(this)).show();
			}
		} else if (message.what == 4302 && message.obj != null
				&& message.obj instanceof ResultMessage) {
			ResultMessage result = (ResultMessage) message.obj;
			// Code 0 reloads and continues the batch task, and code 5 reposts the result as 4301
			// to ask for confirmation. Code -9 hides the waiting indicator and reloads. Any other
			// code hides the loader and passes the result to BatchPurchaseHelper, which sends 4300
			// through ChapterReadyCallback when it finishes.
			if (result.getCode() == 0) {
				ROChapterActivity.reloadChapters(this.activity);
				BatchPurchaseHelper.startCurrentTask();
			} else if (result.getCode() == 5) {
				this.sendMessage(this.obtainMessage(4301, result));
			} else if (result.getCode() == -9) {
				this.activity.hideWaiting();
				ROChapterActivity.reloadChapters(this.activity);
			} else {
				if (this.activity.loader != null) {
					this.activity.loader.postVisibilityMessage(false);
				}

				BatchPurchaseHelper.dispatchMessage(this.activity, result,
						new ChapterReadyCallback(this));
			}
		} else if (message.what == 4303) {
			this.activity.hideWaiting();
		} else if (message.what == 4304) {
			if (this.activity.listView != null) {
				this.activity.listView.requestLayout();
			}
		} else {
			super.handleMessage(message);
		}
	}
}
