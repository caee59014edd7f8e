/*
 * Copies an item's tab selections from a state Bundle back into the layout's stored values, keyed
 * by item position, so that StyleLayoutAdapter.getItemState reads them on the next bind.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;

final class StyleAdapterStateRestorer implements ItemStateListener {
	final StyleLayoutAdapter adapter;
	
	StyleAdapterStateRestorer(StyleLayoutAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemStateChanged(Bundle state) {
		// A null Bundle leaves the stored values untouched, and missing keys default to position
		// 0, tab 0 and false.
		if(state == null) {
			return;
		}
		adapter.layout.putIntValue(StyleLayoutAdapter.tabIndexKey(state.getInt("item_position", 0)), state.getInt("item_tabindex", 0));
		adapter.layout.putBooleanValue(StyleLayoutAdapter.tabIndexQueryKey(state.getInt("item_position", 0)), state.getBoolean("item_tabindex_query", false));
		adapter.layout.putIntValue(StyleLayoutAdapter.subTabIndexKey(state.getInt("item_position", 0)), state.getInt("item_sub_tab_index", 0));
	}
}
