/*
 * Worker-thread job that renders one clipped region of a page into a bitmap, then posts a
 * RenderResultRunnable so the UI thread shows the bitmap and records where it belongs. The
 * PageTile passed in is returned unchanged as the Callable result.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.concurrent.Callable;

final class PageRenderTask implements Callable<PageTile> {
	final PageView page;
	private final Rect clip;
	private final Rect bounds;
	private final OpaqueImageView imageView;
	private final PageTile tile;
	private final Bitmap bitmap;
	private final ScreenSize pageSize;

	PageRenderTask(PageView pageView, Rect clip, Bitmap bitmap, ScreenSize pageSize, PageTile tile, OpaqueImageView imageView, Rect bounds) {
		this.page = pageView;
		this.clip = clip;
		this.bitmap = bitmap;
		this.pageSize = pageSize;
		this.tile = tile;
		this.imageView = imageView;
		this.bounds = bounds;
	}

	public final PageTile call() {
		return render();
	}

	private PageTile render() {
		// The lock is this task object, so it only serialises calls on the same task and not
		// renders from different tasks.
		synchronized (this) {
			try {
				// Drawing is skipped when there is no clip or the bitmap is missing or already
				// recycled, for example by PageTileLayout.recycleBitmaps.
				if ((this.clip != null) && (this.bitmap != null)
						&& (!this.bitmap.isRecycled()))
					this.page.drawPage(this.bitmap, this.pageSize.width, this.pageSize.height, 
							this.clip.left, this.clip.top, this.clip.width(), this.clip.height());

			} catch (Exception e) {
				// After an error, the result is still posted, so the image view receives whatever
				// the bitmap holds.
				Logger.error(e);
			}
		}
		// Posting to the view moves the image and layout updates onto the UI thread, even when
		// drawing was skipped.
		this.page.post(new RenderResultRunnable(this, this.imageView, this.bitmap, this.pageSize, this.bounds));
		return this.tile;
	}
}
