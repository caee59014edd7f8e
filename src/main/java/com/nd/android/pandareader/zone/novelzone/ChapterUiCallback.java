/*
 * Load callback that drives the chapter screen's UI. Messages go to timeoutHandler as 4302.
 * Completion goes as 4300 and progress as 4304; each replaces any copy already pending. Data is
 * passed to ChapterUiRunnable on the UI thread, which either opens the chapter or restores the
 * list. Result codes and visibility changes go through the activity's loader.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.purchase.ChapterAdvancer;
import com.nd.android.pandareader.zone.purchase.LoadCallback;

final class ChapterUiCallback extends LoadCallback {
	final ROChapterActivity activity;
	
	ChapterUiCallback(final ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.updateLoadState();
	}

	@Override
	public final void onMessage(final ResultMessage message) {
		super.onMessage(message);

		if (activity.timeoutHandler != null) {
			activity.timeoutHandler.sendMessage(activity.timeoutHandler.obtainMessage(
					4302, message));
		}
	}

	@Override
	public final void onData(final ChapterAdvancer result, final boolean complete, final String message) {
		// runOnUiThread lets ChapterUiRunnable touch views whatever thread delivers the data.
		activity.runOnUiThread(new ChapterUiRunnable(this, complete, result));
	}

	@Override
	public final void onComplete(final int result, final String message) {
		if (activity.timeoutHandler != null) {
			activity.timeoutHandler.removeMessages(4300);
			activity.timeoutHandler.sendMessage(activity.timeoutHandler.obtainMessage(
							4300, result, result, message));
		}
	}

	@Override
	public final void onCancel() {
		activity.updateLoadState();
		if (TextUtils.isEmpty(null) && activity.loader != null) {
			activity.loader.postVisibilityMessage(false);
		}
	}

	@Override
	public final void onCode(final int code) {
		super.onCode(code);

		if (activity.loader != null) {
			activity.loader.postProgressMessage(code);
		}
	}

	@Override
	public final void onProgress(final int complete) {
		activity.updateLoadState();
		if (activity.timeoutHandler != null) {
			activity.timeoutHandler.removeMessages(4304);
			// Removing before sending merges bursts of progress into a single pending 4304.
			activity.timeoutHandler.sendEmptyMessage(4304);
		}
		// The loader is shown only when complete equals 1; other values only update the load
		// state.
		if (activity.loader != null && complete == 1) {
			activity.loader.postVisibilityMessage(true);
		}
	}
}
