/*
 * Receives a loaded avatar drawable, scales its bitmap to the avatar view's screenSize, rounds it
 * and installs the result on the StyleAvatarView. The finished drawable is also stored in the
 * view's observer, keyed by the request URL.
 */
package com.nd.android.pandareader.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;

final class AvatarImageCallback implements DrawableCallback {
	final StyleAvatarView avatarView;
	private final String url;

	AvatarImageCallback(StyleAvatarView avatarView, String url) {
		this.avatarView = avatarView;
		this.url = url;
	}


	@Override
	public final void onDrawableLoaded(Drawable drawable, String extraInfo) {
		if (!BitmapUtils.isDrawableUnusable(drawable)) {
			if (drawable instanceof BitmapDrawable) {
				// Without a target size or target view the drawable is dropped, just as unusable
				// or non-bitmap drawables are.
				if (avatarView.screenSize != null && avatarView.avatarView != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					
					// The last argument true asks for filtered (smoothed) scaling.
					Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), avatarView.screenSize.width, avatarView.screenSize.height, true);

					bitmap = BitmapUtils.toRoundedBitmap(bitmap);
					
					FileBitmapDrawable avatarDrawable = new FileBitmapDrawable(bitmap);
					
					avatarView.setAvatarDrawable(avatarDrawable);
					
					// A null or empty URL is never used as a key.
					if (avatarView.observer != null && !TextUtils.isEmpty(url)) {
						avatarView.observer.put(url, avatarDrawable);
					}
				}
			}
		}
	}
}
