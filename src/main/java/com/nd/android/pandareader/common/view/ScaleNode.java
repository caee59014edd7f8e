/*
 * Wraps one drawable resource together with its intrinsic size, and turns it into a bitmap on
 * demand.
 */
package com.nd.android.pandareader.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;

public final class ScaleNode {
    public Drawable drawable;
    public int resId;
    public int width;
    public int height;

    public ScaleNode(int resId) {
        this.resId = resId;

        // A resId of 0 leaves drawable null and both sizes 0, so isValid returns false and
        // toBitmap returns null.
        if (resId != 0) {
            this.drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
            this.width = this.drawable.getIntrinsicWidth();
            this.height = this.drawable.getIntrinsicHeight();
        }
    }

    public final Bitmap toBitmap() {
        Bitmap bitmap = null;

        if (this.drawable != null) {
            if ((this.drawable instanceof StateListDrawable)) {
                StateListDrawable stateList = (StateListDrawable) this.drawable;
                // An empty state set selects the state-list entry for no state, so the bitmap
                // shows the default look rather than whatever state the drawable last held.
                stateList.setState(new int[0]);
                Drawable dr = stateList.getCurrent();
                bitmap = BitmapUtils.toBitmap(dr);
            } else {
                bitmap = BitmapUtils.toBitmap(this.drawable);
            }
        }

        return bitmap;
    }

    public final boolean isValid() {
        // Also false for drawables without an intrinsic size, whose intrinsic width or height is
        // -1.
        return (this.resId != 0) && (this.drawable != null) && (this.width > 0) && (this.height > 0);
    }
}
