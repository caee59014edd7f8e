/*
 * Decodes an image stream into a Drawable: a NinePatchDrawable when the decoded bitmap carries a
 * valid nine-patch chunk, otherwise a BitmapDrawable. Source and target densities from the
 * TypedValue and Resources fill in only the options the caller left at 0, so BitmapFactory can
 * scale the image.
 */
package com.iflytek.cloud.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * @hide
 */
public class DrawableLoader {
	private static int sDensity = 0;

	public static Bitmap decodeBitmap(Resources res, TypedValue value, InputStream is, Rect pad,
			BitmapFactory.Options opts) {
		if (opts == null)
			opts = new BitmapFactory.Options();
		if ((opts.inDensity == 0) && (value != null)) {
			int density = value.density;
			// A resource marked with the default density is decoded as 160 dpi, the Android
			// baseline; DENSITY_NONE leaves inDensity at 0, so no source density is set.
			if (density == TypedValue.DENSITY_DEFAULT) {
				opts.inDensity = 160;
			} else if (density != TypedValue.DENSITY_NONE) {
				opts.inDensity = density;
			}
		}

		// The target density comes from the display, so a 160 dpi source shown on a 320 dpi screen
		// is decoded at twice its size.
		if ((opts.inTargetDensity == 0) && (res != null)) {
			opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
		}
		return BitmapFactory.decodeStream(is, pad, opts);
	}

	private static Drawable createDrawable(Resources r, Bitmap bitmap, byte[] chunk, Rect padding,
			String name) {
		if (chunk != null) {
			return new NinePatchDrawable(r, bitmap, chunk, padding, name);
		} else {
			return new BitmapDrawable(r, bitmap);
		}
	}

	public static Drawable decodeDrawable(Resources res, TypedValue value, InputStream is,
			String srcName, BitmapFactory.Options opts) {
		Drawable dr = null;
		// A null stream or a failed decode returns null.
		if (is != null) {
			Rect padding = new Rect();
			if (opts == null) {
				opts = new BitmapFactory.Options();
			}
			Bitmap bm = decodeBitmap(res, value, is, padding, opts);
			if (bm != null) {
				byte[] np = bm.getNinePatchChunk();

				// An invalid chunk also drops the padding, so a plain BitmapDrawable is built.
				if (np == null || !NinePatch.isNinePatchChunk(np)) {
					np = null;
					padding = null;
				}
				dr = createDrawable(res, bm, np, padding, srcName);
			}
		}
		return dr;
	}
}
