/*
 * Request listener for a chapter's sale status. It records data.status for the book and chapter in
 * the SaleDataHolder singleton, then lets PurchaseDialogs.applyAutoBuyState update the auto-buy
 * controls. A failed request shows a network-error toast and hides the container.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;

/**
 * Handles sale status responses.
 */
final class SaleStatusCallback implements PullListener {
	final SaleCodeActionHandler parent;
	private final String bookId;
	private final int chapterIndex;
	private final LinearLayout container;
	private final Rect slot;
	private final Activity activity;
	private final LinearLayout parentLayout;
	private final boolean isAvaliable;
	private final boolean isLocked;

	SaleStatusCallback(SaleCodeActionHandler parent,
			String bookId,
			int chapterIndex,
			LinearLayout container,
			Activity activity,
			LinearLayout parentLayout,
			Rect slot, boolean isAvaliable, boolean isLocked) {
		this.parent = parent;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.container = container;
		this.slot = slot;
		this.activity = activity;
		this.parentLayout = parentLayout;
		this.isAvaliable = isAvaliable;
		this.isLocked = isLocked;
	}

	public void onPulled(int nacId, Object pulledData, PullResult result) {
		NdSaleData data = (NdSaleData) pulledData;
		// A null response is dropped: no status is stored, no toast is shown and the container
		// keeps its visibility.
		if (data == null) {
			return;
		}

		// The status is cached by book id and chapter index before the UI changes.
		SaleDataHolder.getInstance().setFlag(bookId, chapterIndex, data.status);
		PurchaseDialogs.applyAutoBuyState(data.status,
				container,
				activity,
				parentLayout,
				slot, isLocked);
	}

	public void onError(int nacId, int page, PullResult result) {
		ToastHelper.showShort(R.string.network_error);
		// The container may be null, in which case only the toast appears.
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}
}
