/*
 * Click handler that flips the clicked view's selected state and reports the new value to an
 * optional SelectionListener.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.View;

final class ToggleListener implements View.OnClickListener {
	private final SelectionListener selectionListener;

	ToggleListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void onClick(View v) {
		// Example: a selected view becomes unselected, and the listener receives false.
		boolean selected = false == v.isSelected();
		v.setSelected(selected);
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selected);
		}
	}
}
