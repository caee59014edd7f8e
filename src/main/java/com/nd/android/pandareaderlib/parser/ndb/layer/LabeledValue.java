/*
 * Pairs a display text with an integer code. toString returns the text alone, so lists of these
 * show the text.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public final class LabeledValue {
	private String text;
	private int code;

	public LabeledValue() {
	}

	public LabeledValue(String text, int code) {
		this.text = text;
		this.code = code;
	}

	@Override
	public final String toString() {
		return this.text;
	}

	public final String getText() {
		return this.text;
	}
}
