/*
 * Handles a tap on the pay channel grid: stores the tapped channel as the activity's
 * selectedPayType, moves the adapter's highlight to that position, redraws the grid and opens the
 * channel's screen.
 */
package com.elvedor.android.app;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.elvedor.android.util.PayChannelList;

public class PayCenterOnItemClickListener implements AdapterView.OnItemClickListener {

	final i91PayCenterActivity activity;
	
	public PayCenterOnItemClickListener(i91PayCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.selectedPayType = (PayChannelList)((Adapter)parent.getAdapter()).getItem(position);	
		activity.payTypeAdapter.setSeclection(position);
		activity.payTypeAdapter.notifyDataSetChanged();
		activity.startPayTypeActivity();
	}
}
