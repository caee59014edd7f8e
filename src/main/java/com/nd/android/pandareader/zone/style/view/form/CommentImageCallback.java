/*
 * Finishes loading a comment avatar. The loaded bitmap is scaled to a 53dp square and given 10dp
 * rounded corners. It is then crossfaded into the image view from the app_bg_1 drawable and stored
 * in the owner's drawable observer under the request url, so it can be reused.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class CommentImageCallback implements DrawableCallback
{
    private final ImageView imageView;
    final StyleCommentFormView owner;
    private final String url;

    CommentImageCallback(StyleCommentFormView owner, ImageView view, String url)
    {
        this.owner = owner;
        this.imageView = view;
        this.url = url;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl)
    {
        // An unusable drawable, or one that is not a BitmapDrawable, leaves the image view
        // unchanged, and nothing is cached.
        if ((BitmapUtils.isDrawableUnusable(drawable)) || (!(drawable instanceof BitmapDrawable)))
            return;
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        int size = AppUtils.dpToPixels(53.0F);
        // Scaling ignores the aspect ratio: width and height are both forced to the same pixel
        // size.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        FileBitmapDrawable bitmapDrawable = new FileBitmapDrawable(BitmapUtils.roundCorners(scaledBitmap, AppUtils.dpToPixels(10.0F)));
        Drawable defaultDraw = this.owner.getResources().getDrawable(R.drawable.app_bg_1);
        AppUtils.crossfadeImage(this.imageView, defaultDraw, bitmapDrawable);
        // The result is cached only when the owner has an observer and the url is non-empty.
        if ((this.owner.styleDrawableObserver != null) && (!TextUtils.isEmpty(this.url)))
            this.owner.styleDrawableObserver.put(this.url, bitmapDrawable);
    }
}
