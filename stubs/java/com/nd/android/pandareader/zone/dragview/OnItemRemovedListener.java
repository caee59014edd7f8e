package com.nd.android.pandareader.zone.dragview;

import android.view.View;

/**
 * Stand-in for the drag-sort list library's removal callback (the library is served by no
 * registry): told of the row view that was dragged out of the list.
 */
public interface OnItemRemovedListener {
	public void onItemRemoved(View view);
}
