/*
 * UI-thread step after a PageRenderTask has drawn. It puts the bitmap into the target image view
 * and records the size and bounds the render used on the page. It then places the page's tile
 * layer at those bounds and redraws the page.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.nd.android.pandareader.common.ScreenSize;

final class RenderResultRunnable implements Runnable {
	final PageRenderTask task;
	private final Bitmap bitmap;
	private final Rect bounds;
	private final ScreenSize pageSize;
	private final OpaqueImageView imageView;

	RenderResultRunnable(PageRenderTask task, OpaqueImageView imageView, Bitmap bitmap,
			ScreenSize pageSize, Rect bounds) {
		this.task = task;
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.pageSize = pageSize;
		this.bounds = bounds;
	}

	public final void run() {
		if (this.imageView != null) {
			this.imageView.setImageBitmap(this.bitmap);
			this.imageView.invalidate();
		}
		// The render size and bounds are stored even when there is no image view to update.
		this.task.page.renderSize = this.pageSize;
		this.task.page.renderRect = this.bounds;
		if (this.task.page.tileLayer != null) {
			// The tile layer is laid out directly at the new bounds instead of waiting for a
			// layout pass. This needs non-null bounds whenever a tile layer exists.
			this.task.page.tileLayer.layout(this.task.page.renderRect.left, this.task.page.renderRect.top,
					this.task.page.renderRect.right, this.task.page.renderRect.bottom);
		}
		this.task.page.invalidate();
	}
}
