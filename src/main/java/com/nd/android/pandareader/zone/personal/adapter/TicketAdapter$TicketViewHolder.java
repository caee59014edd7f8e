package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.NdMonthTicketData$Entry;

/**
 * Row holder for TicketAdapter, with the entry bound to it.
 */
public class TicketAdapter$TicketViewHolder extends ViewHolder {
	public TextView name;
	public TextView record;
	public TextView time;
	public View more;

	public NdMonthTicketData$Entry entry;
}
