package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

/**
 * Opens the delete confirmation for a shelf item. The BookTag on the tapped button gives a list
 * index, the message is built from the file at that index, and the confirm handler receives the
 * same index.
 */
final class DeleteClickListener implements android.view.View.OnClickListener
{

    final BookShelfAdapter adapter;

    DeleteClickListener(BookShelfAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        Object tag = view.getTag();
        if(tag instanceof BookTag)
        {
            // The index is fixed here and confirming removes by index, so files must not change
            // until the dialog is answered.
            int position = ((BookTag)tag).getPosition();
            String message = BookFileHelper.getDeleteMessage(adapter.files.get(position), adapter.owner.activity);
            DialogBuilder dialogbuilder = new DialogBuilder(adapter.owner.activity);
            // Confirming deletes the item at that position; cancelling only closes the dialog.
            dialogbuilder.setTitle(adapter.getString(R.string.delete_hint)).setMessage(message).setPositiveButton(R.string.common_btn_confirm, new BookDeleteConfirmListener(adapter, position)).setNegativeButton(R.string.cancel, new DeleteCancelListener(adapter));
            dialogbuilder.create().show();
        }
    }
}
