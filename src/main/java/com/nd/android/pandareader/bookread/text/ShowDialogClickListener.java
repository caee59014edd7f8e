package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * Shows dialog 461 on any click.
 */
final class ShowDialogClickListener implements View.OnClickListener {
	final TextViewerActivity textViewer;

	ShowDialogClickListener(TextViewerActivity activity) {
		textViewer = activity;
	}

	@Override
	public final void onClick(View view) {
		this.textViewer.showDialog(461);
	}
}
