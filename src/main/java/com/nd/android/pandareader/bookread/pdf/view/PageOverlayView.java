/*
 * Transparent layer drawn over a PageView that paints translucent boxes for search hits and, when
 * link highlighting is on, for link areas. Box coordinates come in page units and are scaled to
 * this view's pixels. Nothing is drawn while the page is loading.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;

final class PageOverlayView extends View {
	final PageView page;

	PageOverlayView(PageView pageView, Context context) {
		super(context);
		this.page = pageView;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Maps page units to view pixels. With scale 1, a view width of 540 and a page width of
		// 1080, the factor is 0.5, so a box at left 100 is drawn at 50.
		float scale = this.page.scale * getWidth() / this.page.pageSize.width;
		// One Paint is shared by both passes, and only its colour changes between them.
		Paint boxPaint = new Paint();
		if ((!this.page.isLoading) && (this.page.searchBoxes != null)) {
			boxPaint.setColor(-2141891073);
			for (RectF r : this.page.searchBoxes) {
				canvas.drawRect(scale * r.left, scale * r.top,
						scale * r.right, scale * r.bottom, boxPaint);
			}
		}
		// Link boxes also need linkHighlighting set, while search boxes are drawn whenever they
		// exist.
		if ((!this.page.isLoading) && (this.page.linkInfos != null)
				&& (this.page.linkHighlighting)) {
			boxPaint.setColor(-2130719608);
			for (LinkInfo l : this.page.linkInfos) {
				canvas.drawRect(scale * l.left, scale * l.top, scale * l.right,
						scale * l.bottom, boxPaint);
			}
		}
	}
}
