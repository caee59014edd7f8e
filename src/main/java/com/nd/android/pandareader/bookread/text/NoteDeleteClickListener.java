/*
 * Deletes a saved note from the favorites database, then reloads the page's notes, redraws, and
 * closes the note tips popup.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareaderlib.log.Logger;

final class NoteDeleteClickListener
  implements View.OnClickListener
{
  NoteDeleteClickListener(ToolControlHandler handler, BookItem bookItem)
  {
    this.handler = handler;
	this.mBookItem = bookItem;
  }

  private final BookItem mBookItem;
  final ToolControlHandler handler;
  @Override
  public final void onClick(View paramView)
  {
	FavoriteDatabase database = new FavoriteDatabase();
	try {
		database.openDatabase();
		// The BookItem's status holds the note's id, which ToolControlHandler fills from cursor
		// column 0.
		database.deleteNote(mBookItem.getStatus());
	} catch (Exception e) {
		Logger.error(e);
	} finally {
		// Runs in finally, so the database is closed even if opening it or deleting throws.
		database.close();
	}
    // Runs even when the deletion failed, so notes are re-read and the pages redrawn either way.
    this.handler.activity.textDraw.setBookNotes();
    this.handler.activity.textDraw.refreshPages();
    this.handler.activity.textDraw.invalidate();
    this.handler.activity.popupMenu.dismiss();
    this.handler.activity.textDraw.setPopWndShowing(false);
    this.handler.activity.textDraw.setShowNote(false);
    System.gc();
  }
}
