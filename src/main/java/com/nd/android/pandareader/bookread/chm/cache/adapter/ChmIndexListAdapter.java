/*
 * Index adapter over an in-memory list of entries; it keeps the given list itself, so later
 * changes to that list show through.
 */
package com.nd.android.pandareader.bookread.chm.cache.adapter;

import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.util.List;

public final class ChmIndexListAdapter extends ChmIndexAdapter {
	
	private List<CHMIndex> items;
	
	public ChmIndexListAdapter(List<CHMIndex> indexes) {
		this.items = indexes;
	}
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final CHMIndex getItemAt(int position) {
		return this.items.get(position);
	}
}
