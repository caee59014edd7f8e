/*
 * Positive-button handler of the delete-all-bookmarks dialog. It dismisses the dialog, builds a
 * bare item from the "bookName" and "bookID" entries of the fragment's arguments bundle, and hands
 * that item to the fragment's onItemDeleted.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;

import com.nd.android.pandareader.favorite.model.FavoriteItem;

final class BookMarkAddConfirmListener implements android.content.DialogInterface.OnClickListener {
    final BookMarkFragment fragment;

    BookMarkAddConfirmListener(BookMarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // A placeholder item carrying only file name and book ID is enough for onItemDeleted.
        FavoriteItem favorite = new FavoriteItem();
        favorite.setFileName(fragment.arguments.getString("bookName"));
        favorite.setBookId(fragment.arguments.getString("bookID"));
        fragment.onItemDeleted(favorite);
    }
}
