/*
 * Places a loaded flower or egg image into its image view as the image content. A null image view,
 * or a drawable that BitmapUtils.isDrawableUnusable rejects, leaves the view unchanged. The url
 * argument is ignored.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;

final class FlowerEggImageCallback implements DrawableCallback
{
    private final ImageView imageView;
    final MockTabFlowerEggFormView owner;

    FlowerEggImageCallback(MockTabFlowerEggFormView flowerEggFormView, ImageView view)
    {
        this.owner = flowerEggFormView;
        this.imageView = view;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        if ((this.imageView != null) && (!BitmapUtils.isDrawableUnusable(drawable)))
            this.imageView.setImageDrawable(drawable);
    }
}
