package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener that clears the selection when item 0 is chosen.
 */
final class ShareSpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{

	ShareSpinnerSelectionListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		if (arg2 == 0)
			arg0.setSelection(-1);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}

	final ShakeShareActivity activity;
}
