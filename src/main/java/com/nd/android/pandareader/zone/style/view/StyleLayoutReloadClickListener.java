/*
 * Reloads the layout when the attached view is clicked, passing true as the first reload flag,
 * whereas the pull-to-refresh path passes false.
 */
package com.nd.android.pandareader.zone.style.view;

import android.view.View;

final class StyleLayoutReloadClickListener implements View.OnClickListener {

	final StyleLayout layout;
	
	StyleLayoutReloadClickListener(StyleLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void onClick(View view) {
		layout.reload(true, false);
	}
}
