/*
 * Applies a loaded image as the background of a TextView. The image is skipped when the view is
 * null or when BitmapUtils.isDrawableUnusable rejects the drawable. The url argument is not used.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;

final class RprcoImageCallback implements DrawableCallback
{
    private final TextView textView;
    final MockTabRprcoFormView owner;

    RprcoImageCallback(MockTabRprcoFormView rprcoFormView, TextView textView)
    {
        this.owner = rprcoFormView;
        this.textView = textView;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        if ((this.textView != null) && (!BitmapUtils.isDrawableUnusable(drawable)))
            this.textView.setBackgroundDrawable(drawable);
    }
}
