package com.elvedor.android.app;

import android.content.Context;

import com.elvedor.android.ui.AdapterDataSource;

/**
 * The pay center's grid of channels; one channel is highlighted.
 */
class i91PayGridPayTypeAdapter extends SelectableGridAdapter {
	i91PayGridPayTypeAdapter(Context context, AdapterDataSource dataSource, Context application) {
		super(context, dataSource);
	}

	public void setSeclection(int position) {
		setInitialSelectedItem(position);
	}
}
