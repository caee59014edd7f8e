package com.nd.android.pandareader.bookshelf;

/**
 * Runs once the shelf page is laid out and scrolls it so its search bar starts hidden.
 */
final class ScrollPostRunnable implements Runnable {
    final BookShelfScrollView view;

    ScrollPostRunnable(BookShelfScrollView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.view.scrollDistance);
    }
}
