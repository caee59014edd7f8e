/*
 * Closes the dialog it is attached to and does nothing else.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(BookshelfFileBrowser fileBrowser) {
        this.fileBrowser = fileBrowser;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
    final BookshelfFileBrowser fileBrowser;
}
