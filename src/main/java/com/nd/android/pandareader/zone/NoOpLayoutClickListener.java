/*
 * Click listener that keeps a layout reference but ignores every click.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

final class NoOpLayoutClickListener implements View.OnClickListener {
	NoOpLayoutClickListener(BookStoreLayout layout) {
		this.layout = layout;
	}

	final BookStoreLayout layout;

	@Override
	public final void onClick(View v) {
	}
}
