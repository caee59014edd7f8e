package com.nd.android.pandareaderlib.parser.ndb.layer;

import java.util.ArrayList;

/**
 * Its clear reads each element by index and discards the result, then empties the list as a normal
 * ArrayList does.
 */
public final class RecycleList extends ArrayList<Object> {
	@Override
	public final void clear() {
		for (int i = 0; i < size(); i++) {
			get(i);
		}
		super.clear();
	}
}
