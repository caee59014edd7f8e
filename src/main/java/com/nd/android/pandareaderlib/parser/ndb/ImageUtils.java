/*
 * Static helpers for working with images and streams: snapshotting a view, decoding image bytes
 * with optional downscaling, reading image bounds without pixels, rotating drawables, copying
 * streams, decrypting resource bytes and building log tags.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageUtils {
	
	public static Bitmap captureView(View view) {
		Bitmap bitmap = null;
		
		if (view != null) {
			// The view's drawing-cache flag is saved so it can be restored after the copy. The
			// result is an ARGB_4444 copy, or null when the view or its cache is missing or
			// recycled.
			boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
			view.setDrawingCacheEnabled(true);
			
			view.buildDrawingCache();
			
			Bitmap cache = view.getDrawingCache();
			if (cache != null && !cache.isRecycled()) {
				bitmap = cache.copy(Bitmap.Config.ARGB_4444, true);
			}
			
			// restore the original state.
			view.setDrawingCacheEnabled(drawingCacheEnabled);
		}
		
		return bitmap;
	}
	
	public static Bitmap decodeScaled(byte[] data, Options bounds, int w, int h) {
		if (bounds == null) {
			bounds = new BitmapFactory.Options();
		}
		bounds.inJustDecodeBounds = false;
		bounds.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap bitmap = null;
		// RGB_565 is tried first and ARGB_4444 is tried when that decode yields null. Any
		// exception, including one from null data, is logged and leaves the result null.
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			if (bitmap == null) {
				bounds.inPreferredConfig = Bitmap.Config.ARGB_4444;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bounds);				
			}
			
			
		} catch (Exception e) {
			Logger.error(e);
		}
			
		// Scaling only ever shrinks. It runs when w is positive and the decoded width exceeds w or
		// the height exceeds h: 800x600 into 400x300 is scaled, while 200x100 into 400x300 is
		// kept. The target is exactly w by h, so the aspect ratio is not preserved.
		if ((bounds.outHeight != h || bounds.outWidth != w) && bitmap != null) {
			try {
				if (w > 0 && (bounds.outWidth > w || bounds.outHeight > h)) {
					bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		
		return bitmap;				
	}
	
	public static Options decodeBounds(byte[] data) {
		Options bounds = new BitmapFactory.Options();
		// Only the dimensions are read into the options' out fields. No pixel memory is allocated.
		bounds.inJustDecodeBounds = true;
		
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		return bounds;
	}
	
	public static Options decodeStreamBounds(InputStream input) {
		Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		
		BitmapFactory.decodeStream(input, null, bounds);
		return bounds;
	}
	
	public static Drawable rotateDrawable90(Drawable d) {
		if (d == null || !(d instanceof BitmapDrawable)) return d;
		
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * Copies until end of stream in 1 KB chunks and leaves both streams open for the caller to
	 * close.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buff = new byte[1024];
		int offset = 0;
		
		while ((offset = input.read(buff)) != -1) {
			output.write(buff, 0, offset);
		}
	}
	
	public static byte[] decryptIfNeeded(byte[] bytes, int encType) {
		int length = bytes == null ? 0 : bytes.length;
		if (encType == 0 || bytes == null || length == 0) {
			return bytes;
		}
		
		return Encypt.cryptWithLength(bytes, encType, length);
	}
	
	public static String tagFor(Class<?> clazz) {
		return "[" + clazz.getSimpleName() + "]";
	}
}
