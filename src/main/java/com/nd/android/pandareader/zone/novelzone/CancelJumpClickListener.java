/*
 * Click handler that closes the owning TurnPageDia with result code 1300 and no result intent.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.view.View;

final class CancelJumpClickListener implements View.OnClickListener {
	final TurnPageDia dialog;

	CancelJumpClickListener(TurnPageDia owner) {
		dialog = owner;
	}

	@Override
	public final void onClick(View v) {
		dialog.setResult(1300);
		dialog.finish();

	}
}
