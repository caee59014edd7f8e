package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * Measures a paragraph's characters with the panel's paint and breaks it into lines: for every
 * character it gives the x position inside its line (or one of the marker values below), and it
 * fills the caller's line-start array with the index of each line's first character.
 */
public final class CharType {
	/** A character that takes no room, such as a line break. */
	public static final int BLANK = 100000;
	/** A character that is neither drawn nor measured. */
	public static final int HIDDEN = 100001;
	/** The opening or closing character of an embedded image's name. */
	public static final int IMAGE_TAG = 100002;
	/** A character of an embedded image's name. */
	public static final int IMAGE_CONTENT = 100003;
	/** A position that has not been laid out. */
	public static final int UNSET = BLANK;

	/** A position that was not given to a character. */
	public static final int NO_OFFSET = UNSET;

	/** Raised by resetStatic; an instance whose cache is older measures again. */
	private static int generation = 0;

	private final Paint paint;
	private final int width;
	private final int spacing;
	/** Width of each character measured so far, NaN when not yet measured. */
	private float[] charWidths;
	private int cacheGeneration;

	/**
	 * @param spacing room left after every character
	 */
	public CharType(Paint paint, int width, int spacing) {
		this.paint = paint;
		this.width = width;
		this.spacing = spacing;
	}

	/** Drops the widths measured so far, for a paint whose font or size has changed. */
	public void reset() {
		charWidths = null;
	}

	/** Makes every instance measure again, after the reader's font settings changed. */
	public static synchronized void resetStatic() {
		generation++;
	}

	private float charWidth(char c) {
		if (charWidths == null || cacheGeneration != generation) {
			charWidths = new float[65536];
			java.util.Arrays.fill(charWidths, Float.NaN);
			cacheGeneration = generation;
		}
		float w = charWidths[c];
		if (Float.isNaN(w)) {
			synchronized (paint) {
				w = paint.measureText(String.valueOf(c));
			}
			charWidths[c] = w;
		}
		return w;
	}

	/**
	 * Lays the text out in lines that start at the left margin and break before the right one
	 * (TextDraw.leftMargin, rightMargin). The readers hand the previous paragraph's
	 * indent count (0-2, TextLayout.getTrailingIndent) as textWidth; it is no width in pixels.
	 * Returns null when lineStarts has too few entries for the lines, so the caller can retry with
	 * a larger array.
	 */
	public float[] layoutHorizontal(CharSequence text, int[] lineStarts, int textWidth) {
		return layout(text, lineStarts, width);
	}

	/**
	 * Lays the text out in columns as long as the panel width; the positions run along each
	 * column.
	 */
	public float[] layoutVertical(CharSequence text, int[] lineStarts) {
		return layout(text, lineStarts, width);
	}

	private float[] layout(CharSequence text, int[] lineStarts, int lineWidth) {
		int length = text.length();
		float[] positions = new float[length];
		if (lineStarts.length == 0) {
			return length == 0 ? positions : null;
		}
		int line = 0;
		lineStarts[0] = 0;
		float x = TextDraw.leftMargin;
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '\r' || c == '\n') {
				positions[i] = BLANK;
				continue;
			}
			// A character that does not fit starts the next line, unless it is the first one of its
			// line, which is kept even when wider than the line.
			float w = charWidth(c);
			if (x + w > lineWidth - TextDraw.rightMargin && i > lineStarts[line]) {
				line++;
				if (line >= lineStarts.length) {
					return null;
				}
				lineStarts[line] = i;
				x = TextDraw.leftMargin;
			}
			positions[i] = x;
			x += w + spacing;
		}
		return positions;
	}

	/**
	 * Gives the form of a punctuation mark that is drawn in a vertical column; other characters
	 * come back unchanged.
	 */
	public static char convertChar(char c) {
		switch (c) {
		case '\uff0c': return '\ufe10'; // ，
		case '\u3001': return '\ufe11'; // 、
		case '\u3002': return '\ufe12'; // 。
		case '\uff1a': return '\ufe13'; // ：
		case '\uff1b': return '\ufe14'; // ；
		case '\uff01': return '\ufe15'; // ！
		case '\uff1f': return '\ufe16'; // ？
		case '\u2026': return '\ufe19'; // …
		case '\u2014': return '\ufe31'; // —
		case '\uff08': return '\ufe35'; // （
		case '\uff09': return '\ufe36'; // ）
		case '\u300a': return '\ufe3d'; // 《
		case '\u300b': return '\ufe3e'; // 》
		case '\u3010': return '\ufe3b'; // 【
		case '\u3011': return '\ufe3c'; // 】
		case '\u300c': case '\u201c': return '\ufe41'; // 「 “
		case '\u300d': case '\u201d': return '\ufe42'; // 」 ”
		default: return c;
		}
	}
}
