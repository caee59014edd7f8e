/*
 * Handles a delete tap on a shelf item by putting the shelf into edit mode and asking for
 * confirmation in a dialog.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.CustomDialog;

import java.io.File;

final class ShelfDeleteClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ShelfDeleteClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Edit mode is entered even when the view has no usable tag.
        activity.enterEditMode();
        Object tag = v.getTag();

        if (tag != null && (tag instanceof BookTag)) {
            int currentPosition = ((BookTag) tag).getPosition();
            File file = ((BookTag) tag).getFile();
            if (file != null) {
                // The file and position are stored on the activity before the dialog opens, for
                // code run from the dialog to read.
                activity.pendingDeleteFile = file;
                activity.lastPosition = currentPosition;

                ((CustomDialog) activity.createDeleteDialog()).show();
            }

        }
    }
}
