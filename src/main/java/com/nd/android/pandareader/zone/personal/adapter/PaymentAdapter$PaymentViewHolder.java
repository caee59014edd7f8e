package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.NdPaymentData$Entry;

/**
 * Caches the row's child views and the entry bound to it, so a row can map back to its data.
 */
public class PaymentAdapter$PaymentViewHolder extends ViewHolder {
	public TextView name;
	public TextView direction;
	public TextView cost;
	public TextView time;
	public View more;

	public NdPaymentData$Entry entry;
}
