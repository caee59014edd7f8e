package com.elvedor.android.ui;

import com.elvedor.android.app.ChoosePayTypeDataWrapper;

/**
 * What a pay grid shows: the count, each cell's label, and the object behind it.
 */
public interface AdapterDataSource {
	int getCount();

	ChoosePayTypeDataWrapper getData(int position);

	Object getObject(int position);
}
