/*
 * Set by showBookEdit on the panel root; setting a click listener makes that view clickable, and
 * the empty body does nothing.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

/**
 * 空的点击监听器，使编辑面板消费点击事件
 */
final class NoOpClickListener implements View.OnClickListener {
	final BookEditPanel panel;

	NoOpClickListener( BookEditPanel panel ) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
	}
}
