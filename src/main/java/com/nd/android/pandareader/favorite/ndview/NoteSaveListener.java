/*
 * Confirm handler for the note edit dialog. It dismisses the dialog and writes the edited text to
 * FavoriteDatabase as a ReadRecord carrying the note item's status. It then notifies the adapter's
 * NoteChangeListener.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareaderlib.log.Logger;

final class NoteSaveListener
    implements android.content.DialogInterface.OnClickListener
{

    final NoteEditListener parent;
    private final EditText input;

    NoteSaveListener(NoteEditListener noteeditlistener, EditText edittext)
    {
        parent = noteeditlistener;
        input = edittext;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        FavoriteDatabase favoritedatabase = null;
        ReadRecord readrecord;
        try
        {
            favoritedatabase = new FavoriteDatabase();
            favoritedatabase.openDatabase();
            readrecord = new ReadRecord();
            // The flag carries the item's getStatus value and the location carries the edited
            // text.
            readrecord.setFlag(parent.adapter.notes.get(parent.position).getStatus());
            readrecord.setLocation(input.getText().toString());
            favoritedatabase.updateNoteContent(readrecord);
        }
        catch(Exception exception)
        {
            // Errors are logged and do not stop the notification below; finally closes the
            // database whether or not the update succeeded.
            Logger.error(exception);
        }
        finally
        {
            if(favoritedatabase != null)
                favoritedatabase.close();
        }
        // Runs even when the update threw, so a confirm always reaches the listener; a null
        // listener is skipped.
        if(parent.adapter.listener != null)
            parent.adapter.listener.onChanged();
    }
}
