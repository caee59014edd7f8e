/*
 * OpenCallback whose onOpened does nothing, so using it gives an open operation no follow-up step.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.util.OpenCallback;

final class EmptyTaskCallback extends OpenCallback {
	EmptyTaskCallback(FavoriteOpenHelper owner) {
		this.owner = owner;
	}

	final FavoriteOpenHelper owner;

	@Override
	public final void onOpened() {
	}
}
