/*
 * Handles the outcome of a chapter-list load on the UI thread. Each message first cancels the
 * pending load and hides the waiting indicator, and nothing more happens once exit has been
 * requested. Message 1 is a failure: it restores the current page from the page label, marks the
 * load failed and shows the error state. Any other message clears a recorded failure and stops
 * there, or else builds a new adapter, fills the list and page label, restores the selection and
 * may go on to open a chapter.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ChapterLoadHandler extends Handler {
	final ROChapterActivity activity;

	ChapterLoadHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		ROChapterActivity.cancelPendingLoad(this.activity);
		this.activity.hideWaiting();
		if (!this.activity.exitRequested) {
			// Code 1 is what the loader thread sends for a null result, and also what
			// RefreshTimerTask sends when it fires.
			if (message.what == 1) {
				// restore the current page from the "page/total" label
				String pageText = this.activity.jumpText.getText().toString();
				if (!TextUtils.isEmpty(pageText)) {
					int slashIndex = pageText.lastIndexOf("/");
					if (slashIndex != -1) {
						// For a label such as "3/12", the text before the last slash, "3", becomes
						// currentPage; a number that cannot be parsed is logged and the old page
						// is kept.
						String pageNumber = pageText.substring(0, slashIndex);
						if (!TextUtils.isEmpty(pageNumber)) {
							try {
								this.activity.currentPage = Integer
										.parseInt(pageNumber);
							} catch (NumberFormatException e) {
								Logger.debug(e);
							}
						}
					}
				}

				this.activity.timeoutTimer.cancel();
				// While this flag is set, the next non-failure message only clears it, so that one
				// success message is ignored.
				this.activity.loadFailed = true;
				ROChapterActivity.clearLoadingState(this.activity);
				this.activity.showContentState(1);
				// The toast names a connection failure when no network is available, and a general
				// network error otherwise.
				ToastHelper.showShort(!NetworkClients.isNetworkAvailable() ? R.string.common_message_netConnectFail
						: R.string.network_error);
				ROChapterActivity.handleLoadFailure(this.activity, false, true);
			} else if (this.activity.loadFailed) {
				this.activity.loadFailed = false;
			} else {
				this.activity.timeoutTimer.cancel();
				// A success message with no chapter data shows the same error state, but without
				// setting loadFailed.
				if (this.activity.chapters == null) {
					ROChapterActivity.clearLoadingState(this.activity);
					this.activity.showContentState(1);
					ToastHelper.showShort(!NetworkClients.isNetworkAvailable() ? R.string.common_message_netConnectFail
							: R.string.network_error);
					ROChapterActivity.handleLoadFailure(this.activity, false,
							true);
				} else {
					if (!TextUtils.isEmpty(this.activity.urlBuilder.getCaption())) {
						this.activity.caption.setText(this.activity.urlBuilder
								.getCaption());
						this.activity.caption
								.setVisibility(View.VISIBLE);
					} else {
						this.activity.caption.setText("");
						this.activity.caption
								.setVisibility(View.GONE);
					}

					ROChapterActivity.prepareChapterList(this.activity);
					// The saved row index is passed only when the last viewed page is the one just
					// loaded; otherwise -1 is passed and no row is marked.
					this.activity.chapterAdapter = new ChapterListAdapter(
							this.activity,
							this.activity.chapters,
							this.activity.lastPage == this.activity.currentPage ? this.activity.savedIndex
									: -1, this.activity.downloadListener);
					this.activity.chapterAdapter
							.setSelectedKeys(this.activity.loadPaidChapters());
					// When pendingPosition exceeds totalPages it is shown as the total, so page 2
					// with pendingPosition 9 and totalPages 5 shows "2/9".
					if (this.activity.pendingPosition > this.activity.totalPages) {
						this.activity.jumpText.setText(this.activity.currentPage
								+ "/" + this.activity.pendingPosition);
					} else {
						this.activity.jumpText.setText(this.activity.currentPage
								+ "/" + this.activity.totalPages);
					}

					this.activity.listView
							.setAdapter(this.activity.chapterAdapter);
					ROChapterActivity.reloadChapters(this.activity);
					this.activity.listView.invalidate();
					if (this.activity.lastPage == this.activity.currentPage) {
						this.activity.listView
								.setSelection(this.activity.pageOffset);
						this.activity.listView.requestFocus();
					}

					StateHolder holder;
					if (message.obj != null && message.obj instanceof StateHolder) {
						holder = (StateHolder) message.obj;
					} else {
						holder = null;
					}

					if (holder != null && holder.flag) {
						// With arg1 45 and arg2 20, row 5 is selected; a non-positive arg2 falls
						// back to 20.
						this.activity.listView.setSelection(message.arg1
								% (message.arg2 > 0 ? message.arg2 : 20));
					}

					// Integer.MIN_VALUE in requestedIndex means no content is loaded here and
					// isVisible is cleared.
					if (this.activity.requestedIndex == Integer.MIN_VALUE) {
						this.activity.isVisible = false;
					} else {
						this.activity.loadChapterContent(this.activity.pageOffset);
						this.activity.isVisible = true;
					}

					// After moving to the previous page, row 19 is loaded; after moving to the
					// next page, row 0 is loaded.
					if (this.activity.prevLoaded) {
						ROChapterActivity.loadPreviousPage(this.activity);
						this.activity.loadChapterContent(19);
					} else if (this.activity.nextLoaded) {
						ROChapterActivity.loadNextPage(this.activity);
						this.activity.loadChapterContent(0);
					}

					ROChapterActivity.clearLoadingState(this.activity);
					this.activity.showContentState(0);
					if (this.activity.loaderNeedsRefresh) {
						ROChapterActivity.prepareLoader(this.activity);
						if (this.activity.loader != null) {
							this.activity.loader.initButton();
						}
					}

					// A chapter is opened, in the holder state's mode, only when the message
					// carried a StateHolder whose state is enabled.
					if (holder != null && holder.state != null
							&& holder.state.enabled) {
						this.activity.openChapter(holder.state.mode);
					}

				}
			}
		}
	}
}
