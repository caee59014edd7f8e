/*
 * Callback that receives a new index after a selection changes.
 */
package com.nd.android.pandareader.common.view;

public interface OnIndexChangedListener {
	void onIndexChanged(int index);
}
