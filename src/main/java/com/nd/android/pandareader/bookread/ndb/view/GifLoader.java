package com.nd.android.pandareader.bookread.ndb.view;

import java.io.InputStream;

/**
 * Decodes a GIF's frames off the UI thread and hands them to the view, which then animates them.
 */
final class GifLoader extends Thread {
	final GifView view;
	final InputStream input;

	GifLoader(GifView view, InputStream input) {
		this.view = view;
		this.input = input;
	}

	@Override
	public final void run() {
		FrameProvider provider = new FrameProvider();
		provider.read(input);
		if (provider.frameCount > 0) {
			view.gifWidth = provider.width;
			view.gifHeight = provider.height;
			view.frameProvider = provider;
		}
		view.loading = false;
		view.postInvalidate();
	}
}
