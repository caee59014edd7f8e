/*
 * Deletion runs as a breadth-first walk driven by a queue of paths. A directory is expanded on its
 * first visit and then queued again behind its children, so when it comes back up it is either
 * empty and deleted, or still waiting on queued children and queued again, or left alone. The walk
 * stops early when the browser's dirty flag is set, and always ends by posting 7030 so the listing
 * reloads.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Background walk over the selected entry that deletes each file and emptied directory with its shelf
 * records, then asks the handler to reload the listing.
 */
final class FileCollectThread extends Thread {
    /** The owning listener. */
    final DeleteClickListener task;

    /**
     *
     * Instantiates a new file collect thread.
     */
    FileCollectThread(DeleteClickListener t) {
        // The walk reads the browser's search mode, listing, selected position and dirty flag
        // through this listener.
        task = t;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Holds absolute paths still to be processed; a directory can appear in it several times
        // over the walk.
        Queue<String> queue = new LinkedBlockingQueue<String>();
        // Records directories already expanded, so a later visit does not queue its children a
        // second time.
        Set<String> expanded = new HashSet<String>();

        // Search results carry their own full path; in normal browsing the path is the current
        // directory joined with the entry's name.
        String path = task.browser.wholeDiskSearch ? task.browser.displayItems
                        .get(task.browser.selectedPosition).getPath()
                        : task.browser.currentDir
                                        + "/"
                                        + task.browser.displayItems
                                                        .get(task.browser.selectedPosition)
                                                        .getName();

        queue.add(path);

        while (!queue.isEmpty()) {
            // The dirty flag is checked before each item, so work already done stays done when the
            // walk stops partway.
            if (task.browser.dirty) {
                break;
            }

            File f = new File(queue.remove());
            BookshelfCache.removeRecord(path);

            // On its second visit, a directory whose children were all deleted lists as empty and
            // is deleted here.
            if (f.isDirectory()) {
                String[] list = f.list();
                if (list == null || list.length == 0) {
                    BookFileHelper.deleteBook(null, null, f,
                                    new CoversDbHelper(
                                                    ApplicationInit.appContext),
                                    new BookmarkDatabase(),
                                    new FavoriteDatabase());
                    continue;
                }

                boolean firstVisit = expanded.add(f.getAbsolutePath());
                // Example: directory A holding x and y turns the queue into [A/x, A/y, A]; x and y
                // are deleted, then A lists as empty and is removed.
                for (int i = 0; firstVisit && i < list.length; i++) {
                    queue.add(f.getAbsolutePath() + "/" + list[i]);
                }

                // children that are no longer queued could not be deleted, so the directory stays
                if (!firstVisit && !hasPendingChild(queue, f.getAbsolutePath(), list)) {
                    continue;
                }

                // queue the directory again so it is handled after its children
                queue.add(f.getAbsolutePath());
            } else {
                // Plain files go through the same helper, which is also given fresh cover,
                // bookmark and favorite database objects.
                BookFileHelper.deleteBook(null, null, f,
                                new CoversDbHelper(ApplicationInit.appContext),
                                new BookmarkDatabase(), new FavoriteDatabase());
            }
        }

        // reload the listing
        task.browser.handler.sendEmptyMessage(7030);
    }

    /**
     * Linear scan of the queue for each listed child, so the cost grows with queue size times
     * child count.
     */
    private static boolean hasPendingChild(Queue<String> queue, String dir, String[] list) {
        for (int i = 0; i < list.length; i++) {
            if (queue.contains(dir + "/" + list[i])) {
                return true;
            }
        }
        return false;
    }
}
