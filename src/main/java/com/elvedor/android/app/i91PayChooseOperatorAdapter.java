package com.elvedor.android.app;

import android.content.Context;

import com.elvedor.android.ui.AdapterDataSource;

/**
 * The grid of card operators of the phone card channel.
 */
class i91PayChooseOperatorAdapter extends SelectableGridAdapter {
	i91PayChooseOperatorAdapter(Context context, AdapterDataSource dataSource, Context application) {
		super(context, dataSource);
	}
}
