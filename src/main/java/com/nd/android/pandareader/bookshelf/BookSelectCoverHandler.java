package com.nd.android.pandareader.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Applies a CoverRequest posted as message.obj, on this handler's thread. Directories get
 * loadCover(false), files get a bitmap from CoverCache, and any other object is ignored.
 */
final class BookSelectCoverHandler extends Handler
{

    final BookSelectActivity activity;

    BookSelectCoverHandler(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        Object obj = message.obj;
        if(obj != null && (obj instanceof CoverRequest))
        {
            CoverRequest coverrequest = (CoverRequest)obj;
            ImageView imageview = coverrequest.getView();
            // getFile must be set before posting, since a null file throws NullPointerException
            // here.
            if(coverrequest.getFile().isDirectory())
            {
                ((BookShelfImageView)imageview).loadCover(false);
                imageview.invalidate();
            } else
            {
                Bitmap bitmap = CoverCache.getInstance().loadOrCreateCover(coverrequest.getFile().getAbsolutePath());
                // When no bitmap comes back, the view keeps what it showed. A bitmap also hides
                // the text label, but only on a BookShelfImageView.
                if(bitmap != null)
                {
                    if(imageview instanceof BookShelfImageView)
                        ((BookShelfImageView)imageview).setTextShow(false);
                    imageview.setImageBitmap(bitmap);
                    imageview.invalidate();
                }
            }
        }
    }
}
