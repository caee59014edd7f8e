/*
 * Background job that prepares one shelf cover and sends it to itemLongHandler as message 3 with a
 * CoverRequest. It stops when the shelf's current folder no longer matches path, compared ignoring
 * case, so covers for a folder already left are dropped. A file without a cached cover gets one
 * generated, and if that fails no request is sent. Directories skip that step and refresh their
 * image view directly.
 */
package com.nd.android.pandareader.bookshelf;

import android.widget.ImageView;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

final class ShelfThumbnailTask implements Runnable {

	private final File file;
	private final String path;
	private final ImageView imageView;
	final BookShelfActivity activity;

	ShelfThumbnailTask(BookShelfActivity context, File file, String path, ImageView imageView) {
		this.activity = context;
		this.file = file;
		this.path = path;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		if (file == null || !activity.currentFolder.getAbsolutePath().equalsIgnoreCase(path)) {
			return;
		}
		try {
			if (!file.isDirectory()) {
				CoverCache.getInstance();
				if (CoverCache.coverFileExists(file.getAbsolutePath()) || CoverCache.getInstance().generateCover(file.getAbsolutePath())) {
				} else {
					return;
				}
			}

			CoverRequest request = new CoverRequest(imageView);
			request.setFile(file);

			request.markReady();

			if (file.isDirectory()) {
				((BookShelfImageView) imageView).refreshCover();

			}
			activity.itemLongHandler.sendMessage(activity.itemLongHandler.obtainMessage(3, request));
			Thread.sleep(10);
		} catch (Throwable e) {
			Logger.error(e);
		}
	}
}
