package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

/**
 * Handles the cancel button of the shelf delete dialog: it only dismisses the dialog and leaves
 * the adapter's files as they were.
 */
final class DeleteCancelListener implements android.content.DialogInterface.OnClickListener
{

    final BookShelfAdapter adapter;

    DeleteCancelListener(BookShelfAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
