package com.nd.android.pandareader.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Applies a CoverRequest posted to the shelf adapter, like BookSelectCoverHandler except that
 * directories get loadCover(true). The work runs while holding the lock of adapter.refreshHandler,
 * which the adapter sets to this handler, so any other code that synchronizes on that handler
 * waits.
 */
final class ShelfAdapterHandler extends Handler
{

    final BookShelfAdapter adapter;

    ShelfAdapterHandler(BookShelfAdapter bookshelfadapter)
    {
        adapter = bookshelfadapter;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        synchronized (adapter.refreshHandler)
        {
            super.handleMessage(msg);
            Object obj = msg.obj;
            if(obj != null && (obj instanceof CoverRequest))
            {
                CoverRequest coverrequest = (CoverRequest)obj;
                ImageView imageview = coverrequest.getView();
                if(coverrequest.getFile().isDirectory())
                {
                    ((BookShelfImageView)imageview).loadCover(true);
                    imageview.invalidate();
                } else
                {
                    // Without a bitmap the view is left as it is. With one, the text label is
                    // hidden before the image is set.
                    Bitmap bitmap = CoverCache.getInstance().loadOrCreateCover(coverrequest.getFile().getAbsolutePath());
                    if(bitmap != null)
                    {
                        if(imageview instanceof BookShelfImageView)
                            ((BookShelfImageView) imageview).setTextShow(false);
                        imageview.setImageBitmap(bitmap);
                        imageview.invalidate();
                    }
                }
            }
        }
    }
}
