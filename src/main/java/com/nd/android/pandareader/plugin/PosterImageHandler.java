/*
 * Main-thread handler paired with PosterDownloadThread: on any message, it decodes the downloaded
 * poster file and shows it in the view, scaled to the default icon's size.
 */
package com.nd.android.pandareader.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;

import java.io.File;

final class PosterImageHandler extends Handler {
    private final ImageView view;
    private final Bitmap bit;
    private final File file;

    PosterImageHandler(File file, Bitmap bit, ImageView view) {
        this.file = file;
        this.bit = bit;
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message) {
        // The message content is ignored; the file must exist and the icon bitmap must not be
        // recycled, because its size is reused.
        if (file != null && file.exists() && file.isFile()
                && !BitmapUtils.isBitmapRecycled(bit)) {
            if (view != null) {
                BitmapDrawable drawable = new BitmapDrawable(
                        ApplicationInit.appContext.getResources(),
                        file.getAbsolutePath());
                // If the file does not decode, getBitmap is null and the icon stays.
                if (drawable.getBitmap() != null) {
                    // Scaling to the icon's size keeps downloaded posters the same size as the
                    // placeholder and as cached posters.
                    Bitmap tempBmp = Bitmap.createScaledBitmap(
                            drawable.getBitmap(), bit.getWidth(),
                            bit.getHeight(), true);
                    view.setImageBitmap(tempBmp);
                }
            }

        }
    }
}
