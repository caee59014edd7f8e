/*
 * Supplies drawables for images in parsed HTML by looking each URL up in the form's drawable
 * observer first. When that yields nothing usable, it loads the image through the form's puller
 * and stores a usable BitmapDrawable under a non-empty URL.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;

final class FormImageGetter implements Html.ImageGetter {

    final HtmlLoadTask owner;

    FormImageGetter(HtmlLoadTask htmlLoadTask) {
        this.owner = htmlLoadTask;
    }

    @Override
    public final Drawable getDrawable(String url) {
        Drawable d = null;
        boolean localFound = false;
        if (owner.view.styleDrawableObserver != null) {
            d = owner.view.styleDrawableObserver.get(url);
            if (!BitmapUtils.isDrawableUnusable(d)) {
                localFound = true;
            } else {
                // An unusable stored drawable is dropped so the puller gets a chance to load the
                // image again.
                d = null;
            }
        }
        if (!localFound && owner.view.drawablePuller != null) {
            d = owner.view.drawablePuller.loadDrawable(null, url, 0);
            // A puller result that fails this check is still returned; it is only kept out of the
            // observer.
            if (!BitmapUtils.isDrawableUnusable(d)) {
                if (d instanceof BitmapDrawable) {
                    if (owner.view.styleDrawableObserver != null && !TextUtils.isEmpty(url)) {
                        owner.view.styleDrawableObserver.put(url, (BitmapDrawable) d);
                    }
                }
            }
        }
        if (d != null) {
            // Bounds are set to the intrinsic size because a drawable with empty bounds draws at
            // zero size in the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }
}
