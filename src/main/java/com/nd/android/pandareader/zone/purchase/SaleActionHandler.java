/*
 * ActionValidator that requests NdSaleData for an action URL asynchronously and hands the result
 * to a SaleDataCallback, which fills or hides the sale section of a dialog. The layout targets,
 * margins, dialog and item click listener are fixed at construction and passed unchanged to the
 * callback. accept returns true on every path, so it never rejects an action.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.zone.ndaction.ActionValidator;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.netprotocol.NdSaleData;

/**
 * Fetches sale information for an action.
 */
final class SaleActionHandler implements ActionValidator {
	private final Activity activity;
	private final RequestHandler dataSource;
	private final LinearLayout container;
	private final Rect slot;
	private final int hmargin;
	private final Rect listSlot;
	private final int vpadding;
	private final boolean showContainer;
	private final CustomDialog dialog;
	private final View.OnClickListener listener;
	private final LinearLayout footer;

	SaleActionHandler(RequestHandler dataSource,
			Activity activity,
			LinearLayout container,
			Rect slot,
			int hmargin,
			Rect listSlot,
			int vpadding,
			boolean showContainer,
			CustomDialog dialog,
			View.OnClickListener listener,
			LinearLayout footer) {
		this.dataSource = dataSource;
		this.activity = activity;
		this.container = container;
		this.slot = slot;
		this.hmargin = hmargin;
		this.listSlot = listSlot;
		this.vpadding = vpadding;
		this.showContainer = showContainer;
		this.dialog = dialog;
		this.listener = listener;
		this.footer = footer;
	}

	@Override
	public boolean accept(final int nacId, NdActionUrl act) {
		// Without an action or a request source, nothing is fetched and the sale section stays as
		// it is.
		if (act == null || dataSource == null) {
			return true;
		}

		final String url = UrlUtils.appendDefaultParams(act.getUrl());
		// The cache key comes from the action id and the action's content values rather than from
		// the URL built above.
		final String cacheKey = RequestHandler.buildCacheKey(RequestType.ACT, nacId, null, act.toContentValues(), NdSaleData.class);
		PullListener listener = new SaleDataCallback(this, activity, container, slot, hmargin, listSlot, vpadding, showContainer, dialog, this.listener, footer);
		// The response arrives later through SaleDataCallback.onPulled or onError, so accept
		// returns before any UI changes.
		dataSource.requestAsync(RequestType.ACT, nacId, url, NdSaleData.class, null, cacheKey, listener, false);
		return true;
	}
}
