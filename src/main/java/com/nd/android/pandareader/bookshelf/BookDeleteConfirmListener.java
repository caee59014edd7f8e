/*
 * Handles the confirm button of the shelf delete dialog. It reports the file at the captured list
 * index to the owner's listener, removes that entry from the adapter's files, reloads the shelf
 * cover and redraws the grid.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.DialogInterface;

import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.wscc.R;

final class BookDeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{

    final BookShelfAdapter adapter;
    private final int position;

    BookDeleteConfirmListener(BookShelfAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ProgressDialog progressdialog = new ProgressDialog(adapter.owner.activity);
        progressdialog.setMessage(adapter.getString(R.string.filedeleteprogresslabel));
        progressdialog.setIndeterminate(true);
        progressdialog.setCancelable(true);
        // The listener must get the file before remove(position) shifts every later entry down one
        // slot.
        adapter.owner.listener.onFileChanged(adapter.files.get(position));
        adapter.files.remove(position);
        ((BookShelfImageView)adapter.owner.coverView.findViewById(R.id.shelf_cover)).loadCover(false);
        adapter.notifyDataSetChanged();
    }
}
