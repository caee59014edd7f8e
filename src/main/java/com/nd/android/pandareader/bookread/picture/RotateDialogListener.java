package com.nd.android.pandareader.bookread.picture;

import android.content.DialogInterface;
import android.graphics.Bitmap;

/**
 * Rotate dialog: item n turns the images n quarter turns from upright. The shown bitmaps are
 * turned by the difference; later decodes use the new rotateStep.
 */
final class RotateDialogListener implements DialogInterface.OnClickListener {
    private final ViewImage activity;

    RotateDialogListener(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewImage activity = this.activity;
        int turns = (which - activity.rotateStep + 4) % 4;
        activity.rotateStep = which;
        for (ViewImage$ImageViewTouch view : activity.imageViews) {
            if (view != null && view.bitmap != null) {
                Bitmap rotated = SlideShowController.rotate(view.bitmap, turns);
                boolean loaded = view.loaded;
                view.setImageBitmapResetBase(rotated, true, true);
                view.loaded = loaded;
            }
        }
        dialog.dismiss();
    }
}
