/*
 * Load callback that keeps the activity's load state current and relays events. Completion is
 * posted to timeoutHandler as message 4300. Result codes and visibility changes go through the
 * activity's loader. Delivered data always stops loading and restores the chapter list, whatever
 * the outcome.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.zone.purchase.ChapterAdvancer;
import com.nd.android.pandareader.zone.purchase.LoadCallback;

final class ChapterTaskCallback extends LoadCallback {
	final ROChapterActivity activity;
	
	ChapterTaskCallback(final ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.updateLoadState();
	}

	@Override
	public final void onComplete(final int result, final String what) {
		// Removing any pending 4300 first leaves at most one queued completion; the result travels
		// as both arg1 and arg2, with what as obj.
		if (activity.timeoutHandler != null) {
			activity.timeoutHandler.removeMessages(4300);
			activity.timeoutHandler.sendMessage(activity.timeoutHandler.obtainMessage(4300, result, result, what));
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
	public final void onMessage(final ResultMessage message) {
		super.onMessage(message);
	}

	@Override
	public final void onData(final ChapterAdvancer result, final boolean complete, final String message) {
		// This callback never opens a chapter from the result; it only goes back to the list.
		activity.stopLoading();
		activity.restoreChapterList();
	}

	@Override
	public final void onCode(final int code) {
		super.onCode(code);

		if (activity.loader != null) {
			activity.loader.postProgressMessage(code);
		}
	}

	@Override
	public final void onProgress(final int total) {
		activity.updateLoadState();
		// Progress makes the loader's view visible, and cancel hides it again.
		if (activity.loader != null) {
			activity.loader.postVisibilityMessage(true);
		}
	}
}
