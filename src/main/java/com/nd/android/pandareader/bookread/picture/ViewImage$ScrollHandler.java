/*
 * Lays out the three image views of the pager in a row, each as wide as this container, with
 * 20-pixel padding views between them, and applies any running Scroller animation in
 * computeScroll. ViewImage scrolls this container so the middle view fills it, and registers a
 * listener that runs after layouts that changed.
 */
package com.nd.android.pandareader.bookread.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

class ViewImage$ScrollHandler extends LinearLayout {
    private Runnable layoutListener;
    private int pendingScrollX;
    private Scroller scroller;

    public ViewImage$ScrollHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutListener = null;
        this.pendingScrollX = -1;
        this.scroller = new Scroller(context);
    }

    public ViewImage$ScrollHandler(Context context) {
        super(context);
        this.layoutListener = null;
        this.pendingScrollX = -1;
        this.scroller = new Scroller(context);
    }

    public final void setLayoutListener(Runnable runnable) {
        this.layoutListener = runnable;
    }

    @Override // android.view.View
    public void computeScroll() {
        // True while a scroll animation runs. Each frame scrolls to the current point and posts a
        // redraw, which leads back here.
        if (this.scroller.computeScrollOffset()) {
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            scrollTo(x, y);
            postInvalidate();
        }
    }

    // Lays the three image views side by side, separated by 20px padding views.
    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Example: width 480 places the images at x 0, 500 and 1000, and the paddings at 480-500
        // and 980-1000.
        int width = right - left;
        int gap = 0;
        View[] views = {findViewById(R.id.image1), findViewById(R.id.image2), findViewById(R.id.image3)};
        for (View v : views) {
            v.layout(gap, 0, gap + width, bottom);
            gap += width + 20;
        }
        findViewById(R.id.padding1).layout(width, 0, width + 20, bottom);
        findViewById(R.id.padding2).layout(width + 20 + width, 0, width + 20 + width + 20, bottom);
        // The listener runs only for layouts where the size or position changed.
        if (changed) {
            Logger.debug("-- ViewImage onLayout --");
            if (this.layoutListener != null) {
                this.layoutListener.run();
            }
        }
    }
}
