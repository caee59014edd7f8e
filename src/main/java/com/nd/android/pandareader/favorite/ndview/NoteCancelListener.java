/*
 * Negative-button handler for the note edit dialog built by NoteEditListener; it only dismisses
 * the dialog, so the stored note is left unchanged.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.DialogInterface;

final class NoteCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final NoteEditListener parent;

    NoteCancelListener(NoteEditListener noteeditlistener)
    {
        parent = noteeditlistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
