/*
 * Shows a user avatar as a 49dp square image centred over a framed background and loads the
 * picture from a URL. setAvatarUrl first asks the BitmapCache given by setDrawableObserver. When
 * that holds no usable drawable, it hands the URL to the ImageLoader with an AvatarImageCallback
 * for this view.
 */
package com.nd.android.pandareader.zone.style.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.wscc.R;

public class StyleAvatarView extends LinearLayout {
	
	ImageView avatarView;
	BitmapCache observer;
	private ImageLoader drawablePullover;
	ScreenSize screenSize;
	
	public StyleAvatarView(Context context) {
		this(context, null);
	}
	
	public StyleAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOrientation(LinearLayout.VERTICAL);
		super.setGravity(Gravity.CENTER);
		super.setBackgroundResource(R.drawable.avater_bg);
		
		// Size of the frame drawable, shrunk by 1dp in each dimension.
		screenSize = BitmapUtils.getResourceSize(R.drawable.avater_bg);
		screenSize.height -= AppUtils.dpToPixels(1);
		screenSize.width -= AppUtils.dpToPixels(1);
		
		avatarView = new ImageView(getContext());
		// The picture is the image's background and the selector is its foreground image, so
		// setAvatarDrawable swaps the picture while the selector stays drawn on top.
		avatarView.setBackgroundResource(R.drawable.default_avatar);
		avatarView.setScaleType(ImageView.ScaleType.FIT_XY);

		avatarView.setImageResource(R.drawable.btn_avatar_selector);

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = AppUtils.dpToPixels(49);
		lp.width = AppUtils.dpToPixels(49);
		lp.gravity = Gravity.CENTER;
		addView(avatarView, lp);		
	}
	
	public void setDrawableObserver(BitmapCache drawableObserver) {
		this.observer = drawableObserver;
	}
	
	public void setDrawablePullover(ImageLoader drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setAvatarUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			// An empty URL returns at once and keeps whatever picture is showing.
			return;
		}
		
		boolean setDrawable = false;
		
		if (observer != null) {
			BitmapDrawable d = observer.get(url);
			if (!BitmapUtils.isDrawableUnusable(d)) {
				setDrawable = true;
				setAvatarDrawable(d);
			}
		}
		// The loader is asked only on a cache miss or an unusable drawable, and only when one was
		// set; with neither source, nothing changes.
		if (!setDrawable && drawablePullover != null) {
			drawablePullover.submit(url, 0, new AvatarImageCallback(this, url));
		}
	}
	
	public void setAvatarDrawable(Drawable d) {
		avatarView.setBackgroundDrawable(d);
	}

	public void setOnAvatarClickListener(View.OnClickListener listener) {
		avatarView.setOnClickListener(listener);
	}

	public void setAvatarSelector(Drawable drawable)
	{
		avatarView.setImageDrawable(drawable);
	}

	public final ImageView getAvatarView()
	{
		return avatarView;
	}

}
