/*
 * Shows a fixed array of drawables as gallery thumbnails, each sized 85 by 100 dp converted to
 * pixels. Each item and item id is simply its position. The thumbnail background resource is read
 * once, in the constructor, from the first entry of a styleable attribute group.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nd.android.pandareader.util.AppUtils;

public final class ThumbAdapter extends BaseAdapter {

	public static final int THUMB_WIDTH = AppUtils.dpToPixels(85.0f);

	public static final int THUMB_HEIGHT = AppUtils.dpToPixels(100.0f);

	private Drawable[] drawables = null;

	private Context context = null;

	int backgroundResId;

	public ThumbAdapter(final Context context, final Drawable[] drawables) {
		this.context = context;
		this.drawables = drawables;
		TypedArray attributes = this.context.obtainStyledAttributes(com.nd.android.pandareader.StyleableIds.styleableGroupD);
		// Uses attribute index 0 with a default of 0. Passing 0 to setBackgroundResource sets no
		// background image.
		backgroundResId = attributes.getResourceId(0, 0);
		// A TypedArray must be recycled once read.
		attributes.recycle();
	}

	@Override
	public final int getCount() {
		// The count follows the drawable array, so position indexes drawables directly.
		return drawables.length;
	}

	@Override
	public final Object getItem(final int position) {
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		Log.i("ThumbAdapter", "getView");
		if (convertView == null || !(convertView instanceof ImageView)) {
			ImageView imageView;
			imageView = new ImageView(context);
			imageView.setImageDrawable(drawables[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(THUMB_WIDTH, THUMB_HEIGHT));
			imageView.setBackgroundResource(backgroundResId);
			return imageView;
		}
		return convertView;
	}
}
