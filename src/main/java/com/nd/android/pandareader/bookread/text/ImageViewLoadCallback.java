/*
 * Shows a loaded cover in one ImageView; start and failure leave the view unchanged.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;

final class ImageViewLoadCallback implements LoadCallback
{
    private final ImageView imageView;

    ImageViewLoadCallback(ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onSuccess(ResponseData responseData)
    {
        // Success is checked again here: only code "0" with a Bitmap that is not recycled is set,
        // so a decode failure reported as "0" with null data is skipped.
        if (imageView == null || responseData == null || !"0".equals(responseData.getCode())) return;
        Object bitmap = responseData.getData();
        if (bitmap != null && bitmap instanceof Bitmap && !BitmapUtils.isBitmapRecycled((Bitmap)bitmap))
            imageView.setImageBitmap((Bitmap) bitmap);
    }
}
