/*
 * Negative-button handler for the long-press menu opened by ResultLongClickListener; clicking it
 * only cancels that menu dialog.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.DialogInterface;

final class LongPressCancelListener
    implements DialogInterface.OnClickListener
{
    final ResultLongClickListener parent;

    LongPressCancelListener(ResultLongClickListener longClickListener)
    {
        this.parent = longClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
