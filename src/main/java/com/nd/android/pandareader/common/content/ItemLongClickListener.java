/*
 * Forwards list long presses to ContentActivity.onListItemLongClick without position or view, and
 * always returns true so Android treats the long press as consumed.
 */
package com.nd.android.pandareader.common.content;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ContentActivity activity;
	ItemLongClickListener(final ContentActivity cup) {
		activity = cup;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.onListItemLongClick();
		return true;
	}
}
