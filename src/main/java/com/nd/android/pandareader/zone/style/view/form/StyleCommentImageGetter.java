/*
 * Resolves each image in comment HTML for Html.fromHtml, which calls it on the
 * StyleCommentTextTask background thread. The form's styleDrawableObserver is tried first, then
 * drawablePuller, whose bitmap results are cached under their source; a returned drawable is
 * bounded to its intrinsic size and its intrinsic width is added to one slot of a tally array.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;

final class StyleCommentImageGetter implements Html.ImageGetter {

	final StyleCommentTextTask task;
	private final boolean useAltWidths;
	private final int columnIndex;

	StyleCommentImageGetter(StyleCommentTextTask task, boolean useAltWidths, int columnIndex) {
		this.task = task;
		this.useAltWidths = useAltWidths;
		this.columnIndex = columnIndex;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = null;
		boolean usable = false;
		if (task.formView.styleDrawableObserver != null) {
			drawable = task.formView.styleDrawableObserver.get(source);
			// A cached but unusable entry is discarded so the puller is tried instead.
			if (!BitmapUtils.isDrawableUnusable(drawable)) {
				usable = true;
			} else {
				drawable = null;
			}
		}

		if (!usable && task.formView.drawablePuller != null) {
			drawable = task.formView.drawablePuller.loadDrawable(null, source, 0);

			if (!BitmapUtils.isDrawableUnusable(drawable)) {
				if ((drawable instanceof BitmapDrawable) && task.formView.styleDrawableObserver != null
						&& !TextUtils.isEmpty(source)) task.formView.styleDrawableObserver.put(source,
						(BitmapDrawable) drawable);
			}
		}
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			// useAltWidths picks the task's captured childHeights over the form's itemHeights; two
			// images 40 and 60 px wide add 100 to slot columnIndex.
			if (useAltWidths) {
				task.childHeights[columnIndex] += drawable.getIntrinsicWidth();
			} else {
				task.formView.itemHeights[columnIndex] += drawable.getIntrinsicWidth();
			}
		}
		return drawable;
	}
}
