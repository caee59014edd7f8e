/*
 * Single-action hook run by TaskClickListener and TaskKeyListener after they submit the auto-buy
 * state.
 */
package com.nd.android.pandareader.zone.purchase;

public interface Task {
	void execute();
}
