package com.elvedor.android.util;

/**
 * A width and height in pixels.
 */
public class SizeValue {
	public int width;
	public int height;
}
