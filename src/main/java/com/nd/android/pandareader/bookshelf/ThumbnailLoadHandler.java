/*
 * Applies a finished cover request to its image view on the handler's thread. Folders reload their
 * folder cover, and files get a cached or newly built bitmap.
 */
package com.nd.android.pandareader.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ThumbnailLoadHandler extends Handler {
    final BookShelfActivity activity;

    ThumbnailLoadHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages without a CoverRequest payload are ignored.
        if (msg.obj == null || !(msg.obj instanceof CoverRequest)) {
            return;
        }
        CoverRequest request = (CoverRequest) msg.obj;
        // The view is cast to BookShelfImageView and its tag to BookTag before any type check, so
        // any other view or tag type makes the comparison below throw.
        ImageView view = request.getView();

        // Only apply the result if the view still shows the requested file
        if (((BookTag) ((BookShelfImageView) view).getTag()).getFile().getAbsolutePath()
                .equals(request.getFile().getAbsolutePath())) {

            if (request.getFile().isDirectory()) {
                ((BookShelfImageView) view).loadCover(true);
                view.invalidate();
            } else {

                Bitmap bitmap = CoverCache.getInstance().loadOrCreateCover(request.getFile().getAbsolutePath());
                // A null bitmap leaves the view unchanged, and its text stays as it was.
                if (bitmap != null) {
                    if ((view instanceof BookShelfImageView)) {
                        ((BookShelfImageView) view).setTextShow(false);
                    }
                    view.setImageBitmap(bitmap);
                    view.invalidate();
                }
            }
        }
    }
}
