/*
 * Applies a loaded image as the background of a rectangle form's image view. Only null checks
 * guard it: the drawable is not tested with BitmapUtils, and it is set as a background rather than
 * as the image content.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.android.pandareader.common.request.DrawableCallback;

final class RectangleFormImageCallback implements DrawableCallback
{
    private final ImageView imageView;
    final MockRectangleFormView owner;

    RectangleFormImageCallback(MockRectangleFormView rectangleFormView, ImageView view)
    {
        this.owner = rectangleFormView;
        this.imageView = view;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        if ((this.imageView != null) && (drawable != null))
            this.imageView.setBackgroundDrawable(drawable);
    }
}
