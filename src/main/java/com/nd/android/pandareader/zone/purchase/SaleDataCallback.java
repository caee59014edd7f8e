/*
 * Request listener for sale data. A missing or empty list hides the dialog's sale section. A
 * non-empty one is stored in the SaleDataHolder singleton and laid out by
 * PurchaseDialogs.fillSaleSection with the values captured from SaleActionHandler. A failed
 * request shows a network-error toast and also hides the section.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;

/**
 * Receives sale data and applies UI.
 */
final class SaleDataCallback implements PullListener {
	final SaleActionHandler parent;
	private final Activity activity;
	private final LinearLayout container;
	private final Rect slot;
	private final int hmargin;
	private final Rect listSlot;
	private final int vpadding;
	private final boolean showContainer;
	private final CustomDialog dialog;
	private final View.OnClickListener listener;
	private final LinearLayout footer;

	SaleDataCallback(SaleActionHandler parent,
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
		this.parent = parent;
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

	public void onPulled(int nacId, Object pulledData, PullResult result) {
		// The cast matches the NdSaleData class that SaleActionHandler requests; a null result
		// passes the cast and is handled below.
		NdSaleData data = (NdSaleData) pulledData;
		// Null data, a null list and an empty list are treated alike: the section is hidden and
		// the holder keeps its previous data.
		if (data == null || data.dataList == null || data.dataList.isEmpty()) {
			PurchaseDialogs.hideSaleSection(footer, dialog);
		} else {
			// The holder is overwritten only by a response that has items, and this happens before
			// the section is filled.
			SaleDataHolder.getInstance().setSaleData(data);
			PurchaseDialogs.fillSaleSection(data,
					activity,
					container,
					slot,
					hmargin,
					listSlot,
					vpadding,
					showContainer,
					dialog,
					listener,
					footer);
		}
	}

	public void onError(int nacId, int page, PullResult result) {
		// The toast and the hiding happen together, so a failure never leaves an empty sale
		// section showing.
		ToastHelper.showShort(R.string.network_error);
		PurchaseDialogs.hideSaleSection(footer, dialog);
	}
}
