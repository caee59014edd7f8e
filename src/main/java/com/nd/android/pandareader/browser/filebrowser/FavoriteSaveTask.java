package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.util.OpenCallback;

/**
 * Once opening finishes, updates the read time of the favorite using its archive path and the name
 * of its entry (its file name).
 */
final class FavoriteSaveTask extends OpenCallback {
    /** The owning opener. */
    final FileOpener owner;

    /** The favorite item. */
    private final FavoriteItem favorite;

    /**
     *
     * Instantiates a new favorite save task.
     */
    FavoriteSaveTask(FileOpener p, FavoriteItem f) {
        owner = p;
        favorite = f;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void onOpened() {
        FavoriteDatabase db = new FavoriteDatabase();
        // Each run opens and closes its own database instance.
        db.openDatabase();
        db.updateReadTime(favorite.getFilePath(), favorite.getFileName());
        db.close();
    }
}
