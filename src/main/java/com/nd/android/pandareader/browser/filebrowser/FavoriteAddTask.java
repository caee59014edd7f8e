package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.OpenCallback;

/**
 * Once opening finishes, updates the read time with the two stored strings, passed in the same
 * order they were given.
 */
final class FavoriteAddTask extends OpenCallback {
    /** The owning opener. */
    final FileOpener owner;

    /** The first argument of the read-time update. */
    private final String name;

    /** The second argument of the read-time update. */
    private final String path;

    /**
     *
     * Instantiates a new favorite add task.
     */
    FavoriteAddTask(FileOpener p, String n, String b) {
        owner = p;
        name = n;
        path = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onOpened() {
        FavoriteDatabase db = new FavoriteDatabase();
        db.openDatabase();
        db.updateReadTime(name, path);
        db.close();
    }
}
