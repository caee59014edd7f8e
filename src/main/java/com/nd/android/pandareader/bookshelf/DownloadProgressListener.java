/*
 * Forwards download-service callbacks to the bookshelf activity and keeps its download item list,
 * its pending progress map and its shelf pages in step with each download. Callbacks find an item
 * by matching both the download type and the id against the url. Pause, resume, fail and cancel
 * share one helper that writes a state code and redraws the item's cell. Progress callbacks scale
 * the value and redraw the cell, while the state-change and finish callbacks reload the shelf.
 * Those reloads lock on the activity's pager adapter while they walk and rebuild its pages.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.IBinder;

import com.nd.android.pandareader.download.DownloadClient;
import com.nd.android.pandareader.download.DownloadData;

final class DownloadProgressListener implements DownloadClient {
    final BookShelfActivity activity;

    DownloadProgressListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancelled(int downloadType, String url) {
        // These four callbacks differ only in the state code they pass to the shared helper;
        // cancel passes 5.
        updateDownloadState(downloadType, url, 5);
    }

    @Override
    public final void onFailed(int downloadType, String url) {
        updateDownloadState(downloadType, url, 1);
    }

    @Override
    public final void onPaused(int downloadType, String url) {
        updateDownloadState(downloadType, url, 0);
    }

    @Override
    public final void onResumed(int downloadType, String url) {
        updateDownloadState(downloadType, url, 3);
    }

    @Override
    public final void onProgressTotal(int downloadType, String url, long fileSize, long downloadedSize) {
    }

    @Override
    public final void notifyFinished() {
        // The root flag is read again once the adapter lock is held, so a change made while
        // waiting is seen. The activity must also still be enabled before its files are reloaded.
        if (activity.isLibraryRoot) {
            synchronized (activity.pagerAdapter) {
                if (activity.isEnable() && activity.isLibraryRoot) {
                    activity.loadShelfFiles();

                    activity.refreshPages();
                }
                return;
            }
        }
    }

    @Override
    public final void onStateChanged(int downloadType, String url) {
        synchronized (activity.pagerAdapter) {
            // Removes the url's stored percent from the pending map; a null or empty map is
            // skipped.
            if (activity.pendingProgress != null && !activity.pendingProgress.isEmpty()) {
                if (activity.pendingProgress.containsKey(url)) {
                    activity.pendingProgress.remove(url);
                }
            }

            // Resets each loaded page that is a table layout; null slots and other view types are
            // passed over.
            for (int i = 0; i < activity.pagerAdapter.getShelfPageCount(); i++) {

                if (activity.pagerAdapter.getPageView(i) != null) {
                    if (activity.pagerAdapter.getPageView(i) instanceof BookShelfTableLayout) {
                        ((BookShelfTableLayout) activity.pagerAdapter.getPageView(i)).reset();
                    }

                }
            }

            if (activity.isShelfInStack() && activity.downloadItems != null) {
                int downloadStatus = activity.downloadItems.size();
                for (int i = 0; i < downloadStatus; i++) {
                    DownloadData data = activity.downloadItems.get(i);
                    // Items match on both type and id; only the first match is removed,
                    // and the loop stops at once, so the shifted indices are never read.
                    if (data.getDownloadType() == downloadType && data.getId().equals(url)) {
                        activity.downloadItems.remove(i);

                        // Outside the library root only the list entry is removed. At the root the
                        // shelf is reloaded and redrawn, and edit mode is entered again after the
                        // reload if it was on.
                        if (activity.isLibraryRoot) {
                            activity.loadShelfFiles();
                            activity.refreshPages();

                            if (activity.isEditMode) {
                                activity.enterEditMode();
                            }
                        }
                        break;
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onProgressInt(int downloadType, String url, int progress) {
        if (activity.pendingProgress != null) {
            // Dividing by 10 and truncating turns 755 into 75. The map is updated even when the
            // shelf is not in the stack.
            activity.pendingProgress.put(url, (int) (progress / 10.0F));
        }

        if (activity.isLibraryRoot && activity.isShelfInStack() && activity.downloadItems != null) {
            int downloadProgress = (int) (progress / 10.0F);
            int itemCount = activity.downloadItems.size();
            // Stays 0 when no item matches, so the cell is then redrawn with state 0.
            int currentPosition = 0;
            for (int i = 0; i < itemCount; i++) {

                if (activity.downloadItems.get(i).getDownloadType() == downloadType
                        && activity.downloadItems.get(i).getId().equals(url)) {
                    DownloadData data = activity.downloadItems.get(i);
                    data.setPercent(downloadProgress);
                    currentPosition = data.getDownloadState();
                    break;
                }
            }

            // The cell index comes from the url alone, not from the list position found above; -1
            // means there is no cell, and nothing is redrawn.
            int progressPosition = activity.findItemIndex(url);
            if (progressPosition != -1) {
                activity.updateDownloadProgress(progressPosition, currentPosition, downloadProgress);
            }
        }
    }

    @Override
    public final void onProgressLong(int downloadType, String url, long progress) {
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    private void updateDownloadState(int downloadType, String url, int state) {
        if (activity.isShelfInStack() && activity.downloadItems != null) {
            int itemCount = activity.downloadItems.size();
            // The loop does not stop at the first match, so every item with this type and url gets
            // the code.
            for (int i = 0; i < itemCount; i++) {
                DownloadData data = activity.downloadItems.get(i);
                if (data.getDownloadType() == downloadType && data.getId().equals(url)) {
                    data.setDownloadType(state);

                    int userCount = activity.findItemIndex(url);
                    // The cell is redrawn only at the library root and only when a cell for the
                    // url exists, using the item's stored percent.
                    if (activity.isLibraryRoot && userCount != -1) {
                        activity.updateDownloadProgress(userCount, state, data.getPercent());
                    }
                }
            }
            return;
        }
    }
}
