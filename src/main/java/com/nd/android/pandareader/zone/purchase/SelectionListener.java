/*
 * Receives the new selected state after ToggleListener flips a view.
 */
package com.nd.android.pandareader.zone.purchase;

public interface SelectionListener {
	void onSelectionChanged(boolean selected);
}
