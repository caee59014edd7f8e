/*
 * Forwards every list item click unchanged to ContentActivity.onListItemClick, so subclasses
 * handle taps by overriding that hook.
 */
package com.nd.android.pandareader.common.content;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContentActivity activity;
	ItemClickListener(final ContentActivity cup) {
		activity = cup;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.onListItemClick(parent, view, position, id);
	}
}
