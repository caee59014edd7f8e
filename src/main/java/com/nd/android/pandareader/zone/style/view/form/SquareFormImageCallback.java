/*
 * Turns a loaded image into a square tile. The bitmap is scaled to size by size pixels, its
 * corners are rounded by 10dp, and the result is set as the image view's background. The
 * container's background is then cleared, so only the tile remains visible.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;
import com.nd.android.pandareader.util.AppUtils;

final class SquareFormImageCallback implements DrawableCallback
{
    private final LinearLayout container;
    private final ImageView imageView;
    private final int size;
    final MockSquareFormView owner;

    SquareFormImageCallback(MockSquareFormView owner, ImageView imageView, int size, LinearLayout container)
    {
        this.owner = owner;
        this.imageView = imageView;
        this.size = size;
        this.container = container;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        if ((this.imageView != null) && (drawable != null))
        {
            // The drawable is cast to BitmapDrawable without a type check. A null bitmap leaves
            // both views unchanged.
            Bitmap bitmap1 = ((BitmapDrawable)drawable).getBitmap();
            if (bitmap1 != null)
            {
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, this.size, this.size, true);
                FileBitmapDrawable fileBitmapDrawable = new FileBitmapDrawable(BitmapUtils.roundCorners(bitmap2, AppUtils.dpToPixels(10.0F)));
                this.imageView.setBackgroundDrawable(fileBitmapDrawable);
                // The container's background is cleared only after the tile is in place, so an
                // image that fails to load leaves it as it was.
                this.container.setBackgroundDrawable(null);
            }
        }
    }
}
