/*
 * Pull-to-refresh layout whose content view is a plain ListView built from the same XML
 * attributes.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<AdapterView<ListAdapter>> {

	@Override
	protected final AdapterView createContentView(Context context,
			AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Gives the list the standard android.R.id.list id so code looking up that id finds it.
		listView.setId(android.R.id.list);
		return listView;
	}

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
