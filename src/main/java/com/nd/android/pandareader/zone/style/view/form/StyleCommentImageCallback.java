/*
 * Receives a loaded image for a comment row, shrinks it to a fixed thumbnail, crossfades it into
 * the row's ImageView from the news_bg_1 drawable and stores the thumbnail in the form's
 * styleDrawableObserver under its URL, where StyleCommentImageGetter looks first.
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

final class StyleCommentImageCallback implements DrawableCallback {

	private final ImageView imageView;
	private final String imageUrl;
	final StyleCommentFormView formView;

	StyleCommentImageCallback(StyleCommentFormView formView, ImageView imageView, String imageUrl) {
		this.formView = formView;
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable, String source) {
		// Unusable or non-bitmap results return early, so the view keeps whatever it showed.
		if (BitmapUtils.isDrawableUnusable(drawable)) return;
		if (!(drawable instanceof BitmapDrawable)) return;
		// Scales to exactly 71 by 53 dp with filtering, so the source aspect ratio is not kept.
		Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), AppUtils.dpToPixels(71.0F),
				AppUtils.dpToPixels(53.0F), true);
		FileBitmapDrawable fileBitmapDrawable = new FileBitmapDrawable(bitmap);
		AppUtils.crossfadeImage(imageView, formView.getResources().getDrawable(R.drawable.news_bg_1), fileBitmapDrawable);
		// The image is shown even when it cannot be cached for lack of an observer or a URL.
		if (formView.styleDrawableObserver == null || TextUtils.isEmpty(imageUrl)) return;
		formView.styleDrawableObserver.put(imageUrl, fileBitmapDrawable);
	}
}
