/*
 * Dialog button handler that cancels its dialog, whichever button index was pressed.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
    final StyleCommentFormView view;

    CancelDialogListener(StyleCommentFormView view)
    {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
