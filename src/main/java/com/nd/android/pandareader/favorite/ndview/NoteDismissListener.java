/*
 * Cancel handler for the note edit dialog; when the dialog is cancelled rather than confirmed, it
 * dismisses the dialog without saving.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.DialogInterface;

final class NoteDismissListener
    implements android.content.DialogInterface.OnCancelListener
{

    final NoteEditListener parent;

    NoteDismissListener(NoteEditListener noteeditlistener)
    {
        parent = noteeditlistener;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        dialoginterface.dismiss();
    }
}
