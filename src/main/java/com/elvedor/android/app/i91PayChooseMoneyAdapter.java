/*
 * Adds the two selection moves that the amount picker's selectAmount needs.
 */
package com.elvedor.android.app;

import android.content.Context;

import com.elvedor.android.ui.AdapterDataSource;

/**
 * The grid of amounts on an amount screen.
 */
class i91PayChooseMoneyAdapter extends SelectableGridAdapter {
	i91PayChooseMoneyAdapter(Context context, AdapterDataSource dataSource, Context application) {
		super(context, dataSource);
	}

	public void setOtherItemsUnSelected(int position) {
		// Keeps only the given position, and only if it was already chosen: with {2,5}, position 5
		// leaves {5} and position 3 leaves {}.
		boolean keep = selected.contains(position);
		selected.clear();
		if (keep)
			selected.add(position);
		notifyDataSetChanged();
	}

	public void setItemSelected(int position) {
		selectItem(position);
		notifyDataSetChanged();
	}
}
