/*
 * Steps a Scroller-driven page animation. While the scroller runs, each call advances it, moves
 * the pages to its current x and reposts itself on the view's handler after 16 ms; once the
 * scroller has finished, targetPage becomes the current page.
 */
package com.nd.android.pandareader.common.widget.PagedView;

import android.widget.Scroller;

final class PagedViewScrollRunnable implements Runnable {
	final PagedView pagedView;
	
	PagedViewScrollRunnable(final PagedView pagedView) {
		this.pagedView = pagedView;
	}
	
    /**
     * Advance the animated scrolling, and set the target page once it has finished
     */
    @Override
    public final void run() {
        Scroller scrollerParam = pagedView.scroller;
        if (!scrollerParam.isFinished()) {
        	scrollerParam.computeScrollOffset();
            pagedView.scrollToOffset(scrollerParam.getCurrX());
 
            pagedView.handler.postDelayed(this, 16);
        } else {
			pagedView.setCurrentPage(pagedView.targetPage);
        }
    }
}
