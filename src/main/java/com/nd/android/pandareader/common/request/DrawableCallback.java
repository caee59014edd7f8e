/*
 * Receives a loaded drawable, or null, with its source URL.
 */
package com.nd.android.pandareader.common.request;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable, String imageUrl);
}
