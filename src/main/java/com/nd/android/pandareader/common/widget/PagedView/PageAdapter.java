package com.nd.android.pandareader.common.widget.PagedView;

import android.widget.BaseAdapter;

/**
 * Supplies the pages of a PagedView, one view per page.
 */
public abstract class PageAdapter extends BaseAdapter {
	/** Asks the pages to redraw, e.g. after the skin's colour filter changed. */
	public void refresh() {
		notifyDataSetChanged();
	}
}
