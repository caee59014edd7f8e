package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

/**
 * The cancel button of the delete dialog; it only dismisses the dialog.
 */
final class DeleteCancelListener implements android.content.DialogInterface.OnClickListener
{

    final BookShelfAdapter adapter;

    DeleteCancelListener(BookShelfAdapter bookshelfadapter)
    {
        adapter = bookshelfadapter;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
