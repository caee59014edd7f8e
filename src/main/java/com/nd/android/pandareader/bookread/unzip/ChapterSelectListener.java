/*
 * Keeps NDZContents.selectedView in step with the list's selection. It calls
 * IconifiedTextView_list.resetStateTwo when a previous view was recorded, and resetStateOne on
 * each new selection.
 */
package com.nd.android.pandareader.bookread.unzip;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.browser.iconifiedText.IconifiedTextView_list;

final class ChapterSelectListener implements AdapterView.OnItemSelectedListener {
	
	final NDZContents owner;

	ChapterSelectListener(NDZContents owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if (owner.selectedView != null) {
			IconifiedTextView_list.resetStateTwo();
		}
		IconifiedTextView_list.resetStateOne();
		owner.selectedView = v;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		if (owner.selectedView != null) {
			IconifiedTextView_list.resetStateTwo();
		}
		// Cleared so that the next selection skips resetStateTwo.
		owner.selectedView = null;
	}
}
