/*
 * Spinner selection callback that clears the selection when the first entry is chosen; any other
 * position stays selected, and a nothing-selected event is ignored.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;

final class ShareSpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{

	ShareSpinnerSelectionListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (position == 0)
			parent.setSelection(-1);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}

	final ShakeShareActivity activity;
}
