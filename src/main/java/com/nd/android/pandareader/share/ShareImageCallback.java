/*
 * Receives the result of an image download and then starts the WeChat share of the given content
 * with the stored share type.
 */
package com.nd.android.pandareader.share;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.wxapi.WeChatShareHelper;

final class ShareImageCallback implements DrawableCallback {
    private final ShareContent shareContent;
    final ShareMenuActivity activity;
    private final int shareType;

    ShareImageCallback(ShareMenuActivity shareMenuActivity, ShareContent shareContent, int shareType) {
        activity = shareMenuActivity;
        this.shareContent = shareContent;
        this.shareType = shareType;
    }

	@Override
	public void onDrawableLoaded(Drawable drawable, String url) {
		// A null drawable still leads to a share, just without a bitmap. A non-null drawable is
		// assumed to be a BitmapDrawable.
		if (drawable != null) {
            shareContent.setBitmap(((BitmapDrawable)drawable).getBitmap());
        }
        WeChatShareHelper.create(activity).shareItem(shareContent, shareType);
	}
}
