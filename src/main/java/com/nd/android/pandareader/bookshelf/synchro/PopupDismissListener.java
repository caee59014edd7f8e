/*
 * Dismisses the held popup window on any click of the view it is attached to.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {
	private final PopupWindow window;

	PopupDismissListener(PopupWindow window) {
		this.window = window;
	}

	@Override
	public final void onClick(View v) {
		window.dismiss();
	}
}
