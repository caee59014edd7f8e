/*
 * Negative-button handler for the delete confirmation dialog built in DeleteChoiceListener;
 * clicking it only cancels that dialog.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.DialogInterface;

final class ChoiceCancelListener
    implements DialogInterface.OnClickListener
{
    final DeleteChoiceListener parent;

    ChoiceCancelListener(DeleteChoiceListener choiceListener)
    {
        this.parent = choiceListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
