/*
 * Relays list-view events to the activity: a path change is recorded, and a refresh redraws the
 * title and top buttons.
 */
package com.nd.android.pandareader.bookshelf;

final class ShelfActionListener implements ShelfListener {
    final BookShelfActivity activity;

    ShelfActionListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPathChanged(String path) {
        // ShelfUpdateHandler's code 4 later rebuilds the list from this path.
        activity.lastListPath = path;
    }

    @Override
    public final void onRefresh() {
        activity.updateTopButtons();
        activity.updateTitle();
    }
}
