/*
 * Bitmap drawable that can decode an image file on construction and skips drawing once its bitmap
 * has been recycled.
 */
package com.nd.android.pandareader.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  加载图片
 */
public final class FileBitmapDrawable extends BitmapDrawable {
	private static Bitmap decodeFile(String filePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, so a 100 x 100 image takes 20,000 bytes; it
		// has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = null;
		try {
			is = new FileInputStream(new File(filePath));
			// An exception while opening or decoding is logged, and undecodable data makes
			// decodeStream return null; either way the method returns null.
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// Closed in finally, so the stream is released on both success and failure.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
		return bitmap;
	}

	public FileBitmapDrawable() {
	}

	public FileBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public FileBitmapDrawable(String fileName) {
		// A failed decode passes a null bitmap to the superclass.
		super(decodeFile(fileName));
	}

	@Override
	public final void draw(Canvas canvas) {
		try {
			// Drawing a recycled bitmap throws, so it is checked first, and any exception during
			// drawing is logged instead of propagating.
			if (!BitmapUtils.isBitmapRecycled(getBitmap())) {
				super.draw(canvas);
				return;
			}
			Logger.error("$$$ Bitmap is recycled.");
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
