/*
 * Receives a pay-item icon fetched by the image loader, scales it to a 62 dp square, rounds its
 * corners by 6 dp and shows it in the target ImageView, replacing the default background that
 * PayDialogBuilder set.
 */
package com.nd.android.pandareader.zone.purchase;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.util.AppUtils;

final class BitmapLoadCallback implements DrawableCallback {

	private final ImageView imageView;

	BitmapLoadCallback(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		if (imageView != null && drawable != null) {
			// The cast requires the loader to deliver a BitmapDrawable; a recycled bitmap is
			// skipped, so the placeholder image stays.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (!BitmapUtils.isBitmapRecycled(bitmap)) {
				// 62 dp equals the icon frame size in PayDialogBuilder.buildPayItemView, so with
				// FIT_XY the square bitmap fills the frame.
				int side = AppUtils.dpToPixels(62);
				bitmap = Bitmap.createScaledBitmap(bitmap, side, side, true);
				bitmap = BitmapUtils.roundCorners(bitmap, AppUtils.dpToPixels(6));
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
