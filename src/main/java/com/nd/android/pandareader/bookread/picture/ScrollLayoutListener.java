package com.nd.android.pandareader.bookread.picture;

/** Called from the scroller's layout once view widths are known: queues the first load. */
final class ScrollLayoutListener implements Runnable {
    private final ViewImage activity;

    ScrollLayoutListener(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // goToImage scrolls the scroller, so it runs after this layout pass.
        this.activity.handler.post(this.activity.layoutRunnable);
    }
}
