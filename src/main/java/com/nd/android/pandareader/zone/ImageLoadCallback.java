/*
 * Drawable callback for the detail page. It scales a loaded bitmap to a fixed width and height,
 * rounds the corners by 10 dp when asked, and crossfades the result into an image view over the
 * book_bg_1 drawable.
 */
package com.nd.android.pandareader.zone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class ImageLoadCallback
    implements DrawableCallback
{

    ImageLoadCallback(PyhDetailActivity pyhdetailactivity, ImageView imageview, int width, int height, boolean rounded)
    {
        activity = pyhdetailactivity;
        view = imageview;
        this.width = width;
        this.height = height;
        this.rounded = rounded;
    }

    final PyhDetailActivity activity;
    private final int height;
    private final boolean rounded;
    private final int width;
    private final ImageView view;
	@Override
	public final void onDrawableLoaded(Drawable drawable, String s)
	{
		// A missing view or drawable ends the callback without doing anything.
		if(view == null || drawable == null)
			return;
		// The cast requires a BitmapDrawable; any other Drawable type throws ClassCastException.
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		if(bitmap != null)
		{
			// Filtered scaling stretches to exactly width by height and ignores aspect ratio. For
			// example, 300x400 into 90x120 keeps the shape, while 300x300 into 90x120 distorts it.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap = scaled;
			if(rounded)
				bitmap = BitmapUtils.roundCorners(scaled, AppUtils.dpToPixels(10F));
			AppUtils.crossfadeImage(view, activity.getResources().getDrawable(R.drawable.book_bg_1), new FileBitmapDrawable(bitmap));
		}
		
		
	}
}
