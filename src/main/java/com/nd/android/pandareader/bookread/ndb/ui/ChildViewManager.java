/*
 * Treats a ViewGroup's children as a stack: the last child is the top, and only GONE counts as
 * hidden. Most methods return this so calls can be chained. showOnTop moves a view to the end and
 * shows it, and hideTopVisibleChild hides the highest shown one. notifyHiddenLayers clears the
 * content of hidden BaseLayerView children.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.view.View;
import android.view.ViewGroup;

import com.nd.android.pandareader.bookread.ndb.view.BaseLayerView;

import java.util.ArrayList;
import java.util.List;

public final class ChildViewManager {
	public ChildViewManager(final ViewGroup container) {
		this.container = container;
	}

	public final ChildViewManager hideAll() {
		for (int i = 0, size = this.container.getChildCount(); i < size; i++) {
			this.container.getChildAt(i).setVisibility(View.GONE);
		}
		return this;
	}

	public final View findTopVisibleChild() {
		View result = null;
		for (int i = this.container.getChildCount() - 1; i >= 0; i--) {
			result = this.container.getChildAt(i);
			// INVISIBLE children count as shown here; only GONE is skipped.
			if (result.getVisibility() != View.GONE) {
				return result;
			}
		}
		return null;
	}

	public final boolean containsVisible(final View... views) {
		View view = null;
		int count = this.container.getChildCount();
		if (count > 0) {
			// Only the topmost shown child is compared. With A and B shown and B last,
			// containsVisible(A) is false.
			for (int i = count - 1; i >= 0; i--) {
				view = this.container.getChildAt(i);
				if (view.getVisibility() != View.GONE) {
					for (int j = 0; j < views.length; j++) {
						if (view == views[j]) {
							return true;
						}
					}
					return false;
				}
			}
		}
		return false;
	}

	public final ChildViewManager hideTopVisibleChild() {
		List<View> viewList = new ArrayList<View>();
		for (int i = 0, count = this.container.getChildCount(); i < count; i++) {
			final View view = this.container.getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				viewList.add(view);
			}
		}
		// At least one shown child is kept. When only one is shown, nothing is hidden.
		if (viewList.size() > 1) {
			viewList.get(viewList.size() - 1).setVisibility(View.GONE);
		}
		return this;
	}

	public final ChildViewManager showOnTop(final View view) {
		// Removing first makes addView append the view at the end, which is the top. If the view
		// is not a child, removeView does nothing.
		this.container.removeView(view);
		this.container.addView(view);
		view.setVisibility(View.VISIBLE);
		return this;
	}

	private ViewGroup container;

	public final ChildViewManager addViews(final View... views) {
		for (int i = 0; i < views.length; i++) {
			this.container.addView(views[i]);
		}
		return this;
	}

	public final int countVisible() {
		int count = 0;
		for (int i = 0, size = this.container.getChildCount(); i < size; i++) {
			if (this.container.getChildAt(i).getVisibility() != View.GONE) {
				count++;
			}
		}
		return count;
	}

	public final void notifyHiddenLayers() {
		for (int i = 0, size = this.container.getChildCount(); i < size; i++) {
			final View reader = this.container.getChildAt(i);
			if ((reader.getVisibility() == View.GONE)
					&& (reader instanceof BaseLayerView)) {
				((BaseLayerView) reader).clearContent();
			}
		}
	}
}
