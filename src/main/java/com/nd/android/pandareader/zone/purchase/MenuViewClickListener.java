/*
 * Click handler for sale items that starts a download through the controller with no page range,
 * so the callback receives null.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.View;

final class MenuViewClickListener implements View.OnClickListener {
	final DownloadMenuController controller;

	MenuViewClickListener(DownloadMenuController controller) {
		this.controller = controller;
	}

	public void onClick(View view) {
		controller.startDownload(view, null);
	}
}
