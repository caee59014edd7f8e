/*
 * Pairs one decoded GIF frame bitmap with its display delay in milliseconds.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.graphics.Bitmap;

final class GifFrame {
	public Bitmap image;
	public int delay;
	
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

}
