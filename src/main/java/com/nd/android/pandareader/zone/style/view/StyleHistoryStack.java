/*
 * Keeps history items in a SparseArray. push and pop use keys offset by 1000 from a running top
 * counter, while put and get address raw keys directly.
 */
package com.nd.android.pandareader.zone.style.view;

import android.util.SparseArray;

/**
 * 历史栈，栈保持key内有序
 */
public final class StyleHistoryStack {
	private int topKey = -1;
	private SparseArray<StyleHistoryItem> items = new SparseArray<StyleHistoryItem>();
	
	public final void push(StyleHistoryItem item) {
		if(items == null) {
			return;
		}
		if(item == null) {
			return;
		}
		// The first push moves topKey from -1 to 0 and stores the item under key 1000.
		topKey++;
		items.put(topKey + 1000, item);
	}
	
	public final StyleHistoryItem pop() {
		if(items == null) {
			return null;
		}
		final boolean p = topKey < 0;
		if(p) {
			return null;
		}
		// If the top slot is empty, pop returns null and leaves topKey unchanged.
		StyleHistoryItem item = items.get(topKey + 1000);
		if(item == null) {
			return null;
		}
		items.delete(topKey + 1000);
		topKey--;
		return item;
	}
	
	public final void put(int key, StyleHistoryItem item) {
		if(items == null) {
			return;
		}
		if(item == null) {
			return;
		}
		items.put(key, item);
	}
	
	public final StyleHistoryItem get(int key) {
		return items != null ? items.get(key) : null;
	}
	
	/**
	 * topKey is not reset here, so later pushes continue the previous key sequence.
	 */
	public final void clear() {
		if(items != null) {
			items.clear();
		}
	}
}
