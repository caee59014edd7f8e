package com.nd.android.pandareader.zone.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort list library's list view (the library is served by no registry):
 * a plain list that keeps the drag settings the channel editor sets; it does no dragging.
 */
public class DragSortListView extends ListView {

	private OnItemRemovedListener removeListener;
	private boolean dragEnabled;
	private float floatAlpha = 1.0F;
	private float dragScrollStart;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRemoveViewListener(OnItemRemovedListener listener) {
		removeListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setFloatAlpha(float alpha) {
		floatAlpha = alpha;
	}

	public void setDragScrollStart(float heightFraction) {
		dragScrollStart = heightFraction;
	}
}
