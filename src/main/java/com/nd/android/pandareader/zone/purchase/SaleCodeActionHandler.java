/*
 * ActionValidator that requests a chapter's sale status. It appends default parameters and then
 * the book id and chapter index to the action URL, fetches NdSaleData asynchronously, and lets
 * SaleStatusCallback record the status and apply the auto-buy UI. Constructor values are only
 * handed on to the callback, and accept returns true on every path.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdSaleData;

/**
 * Requests the sale status of a chapter.
 */
final class SaleCodeActionHandler implements ActionValidator {
	private final RequestHandler dataSource;
	private final String bookId;
	private final int chapterIndex;
	private final LinearLayout container;
	private final Rect slot;
	private final boolean isLocked;

	SaleCodeActionHandler(RequestHandler dataSource,
			String bookId,
			int chapterIndex,
			LinearLayout container,
			Activity activity,
			LinearLayout parentLayout,
			Rect slot, boolean isAvaliable, boolean isLocked) {
		this.dataSource = dataSource;
		this.bookId = bookId;
		this.chapterIndex = chapterIndex;
		this.container = container;
		this.slot = slot;
		this.activity = activity;
		this.parentLayout = parentLayout;
		this.isAvaliable = isAvaliable;
		this.isLocked = isLocked;
	}

	private final Activity activity;
	private final LinearLayout parentLayout;
	private final boolean isAvaliable;

	@Override
	public boolean accept(final int nacId, NdActionUrl act) {
		// With no action or no request source, no request is made and the UI is left unchanged.
		if (act == null || dataSource == null) {
			return true;
		}

		String url = UrlUtils.appendDefaultParams(act.getUrl());
		// The book and chapter are added only to the URL; the cache key below is built from the
		// action's content values, not from this URL.
		url = PurchaseDialogs.buildUrl(url, bookId, chapterIndex);
		final String cacheKey = RequestHandler.buildCacheKey(RequestType.ACT, nacId, null, act.toContentValues(), NdSaleData.class);
		// A new callback is made for each request, carrying this chapter's book id, index and
		// layout targets to the response.
		PullListener listener = new SaleStatusCallback(this, bookId, chapterIndex, container, activity, parentLayout, slot, isAvaliable, isLocked);
		dataSource.requestAsync(RequestType.ACT, nacId, url, NdSaleData.class, null, cacheKey, listener, false);
		return true;
	}
}
