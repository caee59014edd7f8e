package com.nd.android.pandareader.zone.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Stand-in for the drag-sort list library's list view (the library is served by no registry):
 * a list that keeps the drag settings the channel editor sets; while dragging is on, a row a
 * finger moves up or down is dropped on the row under the finger when it is lifted (the adapter's
 * drop), with no floating picture of it.
 */
public class DragSortListView extends ListView {

	private OnItemRemovedListener removeListener;
	private boolean dragEnabled;
	private float floatAlpha = 1.0F;
	private float dragScrollStart;
	private int dragFrom = INVALID_POSITION;
	private float downY;
	private boolean dragging;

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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!dragEnabled) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && dragFrom != INVALID_POSITION
					&& Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				// the row under the finger no longer takes this touch
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (dragging) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				int to = pointToPosition(getWidth() / 2, (int) ev.getY());
				if (to == INVALID_POSITION) {
					to = ev.getY() < 0 ? 0 : getCount() - 1;
				}
				if (getAdapter() instanceof BaseCursorAdapter) {
					((BaseCursorAdapter) getAdapter()).drop(dragFrom, to);
				}
				return true;
			}
			break;
		default:
			dragging = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
