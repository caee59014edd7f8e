/*
 * Payment flow bound to one chapter of the activity's book, reporting to the activity's
 * resultHandler. It sends message 0 when the chapter file already exists locally or when payment
 * status arrives, and message 1 for result code -11. A result of code 5 clears the pending payment
 * if the chapter is still unpaid, records the purchase and reloads the chapter list.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.app.Activity;
import android.os.Message;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentFlow;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.util.Arrays;

final class PaymentResultListener extends PaymentFlow {
	final ROChapterActivity activity;
	private final String itemId;
	private final ChapterInfo chapterInfo;

	PaymentResultListener(ROChapterActivity activity, Activity hostActivity,
			PaymentEntity entity, String itemId, ChapterInfo chapterInfo) {
		super(hostActivity, entity);
		this.activity = activity;
		this.itemId = itemId;
		this.chapterInfo = chapterInfo;
	}

	/**
	 * Returns true, after sending message 0 when resultHandler exists, if the file resolved from
	 * the entity's URL is already on storage; otherwise returns false.
	 */
	public final boolean checkPayable(PaymentEntity entity) {
		boolean exists = false;
		String path = StorageUtils.resolvePath(entity.getUrl());
		File file = new File(path);
		if (file.exists()) {
			if (this.activity.resultHandler != null) {
				this.activity.resultHandler.sendEmptyMessage(0);
			}
			exists = true;
		}

		return exists;
	}

	public final void handleResult(ResultMessage result) {
		// Every result first cancels the pending load and hides the waiting indicator, whatever
		// its code.
		ROChapterActivity.cancelPendingLoad(this.activity);
		this.activity.hideWaiting();
		if (result != null && result.getCode() == -11
				&& this.activity.resultHandler != null) {
			this.activity.resultHandler.sendEmptyMessage(1);
		}
	}

	public final void handleResultFor(ResultMessage result, PaymentEntity entity) {
		// Only code 5 acts here; a null result or any other code is ignored.
		if (result != null && 5 == result.getCode()) {
			if (!this.activity.isChapterPaid(this.chapterInfo)) {
				ROChapterActivity.clearPendingPayment(this.activity);
			}

			ROChapterActivity.recordPurchase(this.activity,
					this.itemId);
			ROChapterActivity.reloadChapters(this.activity);
		}
	}

	public final void showPaymentStatus(PaymentEntity entity) {
		String bookId = this.activity.bookId;
		int priority = entity.getPriority();
		// The single item id is registered under the book id and the entity's priority.
		String[] itemIds = new String[] { this.itemId };
		if (itemIds.length > 0) {
			PaymentUrlHelper.addChapterIds(bookId, priority, Arrays.asList(itemIds));
		}

		// contentPath is set from the entity's local file before message 0 is sent; that message
		// carries the entity's third extra as its payload.
		this.activity.contentPath = StorageUtils.resolvePath(
				ChapterLoader2
						.resolveLocalFile(entity.getUrl()));
		if (this.activity.resultHandler != null) {
			Message message = this.activity.resultHandler.obtainMessage();
			message.what = 0;
			message.obj = entity.getExtra3();
			this.activity.resultHandler.sendMessage(message);
		}
	}
}
