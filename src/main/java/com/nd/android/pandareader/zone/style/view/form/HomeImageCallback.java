/*
 * Shows a loaded home tab image in its image view as the image content. The image is skipped when
 * BitmapUtils.isDrawableUnusable rejects the drawable or when the view is null. The image url
 * passed back is not used.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;

final class HomeImageCallback implements DrawableCallback
{
    private final ImageView imageView;
    final MockTabHomeFormView owner;

    HomeImageCallback(MockTabHomeFormView homeFormView, ImageView view)
    {
        this.owner = homeFormView;
        this.imageView = view;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        if ((!BitmapUtils.isDrawableUnusable(drawable)) && (this.imageView != null))
            this.imageView.setImageDrawable(drawable);
    }
}
