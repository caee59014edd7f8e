package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.NdTempl2Data$Entry;

/**
 * Row holder for Templ2Adapter; entry is the data last bound to this row.
 */
public class Templ2Adapter$Templ2ViewHolder extends ViewHolder {
	public TextView ctt_1;
	public TextView ctt_2;
	public TextView ctt_3;
	public TextView ctt_4;
	public TextView ctt_5;
	public TextView ctt_6;

	public View more;

	public NdTempl2Data$Entry entry;
}
