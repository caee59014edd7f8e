/*
 * Delete button of the note edit popup. It removes the current note from the favorite database by
 * its flag, then ends note editing, reloads the book's notes, lays out and redraws the pages, and
 * closes the popup.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 删除
 */
final class DeleteNoteClickListener implements View.OnClickListener
{

	final ToolControlHandler host;

	DeleteNoteClickListener(ToolControlHandler host)
    {
        this.host = host;
    }

	@Override
	public final void onClick(View v)
    {
        FavoriteDatabase dbFav = new FavoriteDatabase();
        dbFav.openDatabase();
        // A failed delete is only logged. The database is closed in finally, and the view refresh
        // below runs either way.
        try
        {
            dbFav.deleteNote(host.activity.textDraw.getCurNoteBean().getFlag());
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            dbFav.close();
        }
        host.activity.textDraw.setNoteEditing(false);
        host.activity.textDraw.setBookNotes();
        host.activity.textDraw.relayoutAllPages();
        host.activity.textDraw.invalidate();
        host.activity.editNotePopup.dismiss();//关闭对话框
        host.activity.textDraw.setPopWndShowing(false);
        System.gc();
	}
}
