package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

/**
 * Asks for confirmation before deleting the file behind a shelf cell.
 */
final class DeleteClickListener implements android.view.View.OnClickListener
{

    final BookShelfAdapter adapter;

    DeleteClickListener(BookShelfAdapter bookshelfadapter)
    {
        adapter = bookshelfadapter;
    }

    @Override
    public final void onClick(View view)
    {
        Object obj = view.getTag();
        if(obj instanceof BookTag)
        {
            // The position comes from the tag set in getView. If the list changed since then, it
            // may point to a different file.
            int i = ((BookTag)obj).getPosition();
            String s = BookFileHelper.getDeleteMessage(adapter.files.get(i), adapter.owner.activity);
            DialogBuilder dialogbuilder = new DialogBuilder(adapter.owner.activity);
            // Confirming deletes the item at index i; cancelling only closes the dialog.
            dialogbuilder.setTitle(adapter.getString(R.string.delete_hint)).setMessage(s).setPositiveButton(R.string.common_btn_confirm, new BookDeleteConfirmListener(adapter, i)).setNegativeButton(R.string.cancel, new DeleteCancelListener(adapter));
            dialogbuilder.create().show();
        }
    }
}
