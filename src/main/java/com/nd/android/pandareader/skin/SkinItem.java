package com.nd.android.pandareader.skin;

import android.graphics.Rect;

/**
 * An item of a skin element: a state drawable of a selector, or a slot of a layer or set.
 */
public class SkinItem {
	private String state;

	private String source;

	private int index;

	private Rect inset;

	public String getState() {
		return state;
	}

	public String getSource() {
		return source;
	}

	public int getIndex() {
		return index;
	}

	public Rect getInset() {
		return inset;
	}
}
