package com.nd.android.pandareader.bookread.picture;

import android.net.Uri;

/**
 * After layout, finds the opened file in the image list, lets goToImage work and shows that
 * image with its neighbours.
 */
final class LayoutRunnable implements Runnable {
    private final ViewImage activity;

    LayoutRunnable(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewImage activity = this.activity;
        if (activity.imageList == null || activity.filePath == null) {
            return;
        }
        String opened = Uri.parse(activity.filePath).getPath();
        for (int i = 0; i < activity.imageList.getCount(); i++) {
            if (activity.imageList.getImageAt(i).getUri().getPath().equals(opened)) {
                activity.currentIndex = i;
                break;
            }
        }
        ViewImage.access$1100(activity);
        activity.goToImage(activity.currentIndex);
    }
}
