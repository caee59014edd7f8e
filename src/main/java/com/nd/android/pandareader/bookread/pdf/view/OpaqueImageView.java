/*
 * An ImageView that always reports itself opaque, so the framework need not draw what lies behind
 * it. Its drawing is otherwise unchanged from ImageView.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

final class OpaqueImageView extends ImageView {
    public OpaqueImageView(Context c) {
        super(c);
    }

    @Override
    public final boolean isOpaque() {
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
