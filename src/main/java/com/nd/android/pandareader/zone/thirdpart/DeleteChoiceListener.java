/*
 * Handles a pick from the long-press delete menu. It closes the menu, then opens a second dialog
 * titled with the text for the picked entry. That dialog's confirm button passes the choice and
 * the pressed row on to DeleteConfirmListener.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.DialogInterface;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class DeleteChoiceListener
    implements DialogInterface.OnClickListener
{
    final ResultLongClickListener holder;
    private final int position;

    DeleteChoiceListener(ResultLongClickListener longClickListener, int position)
    {
        this.holder = longClickListener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The menu is closed first so only the confirmation dialog stays on screen.
        dialog.dismiss();
        DialogBuilder dialogBuilder = new DialogBuilder(this.holder.panel.container.getContext());
        // The picked index which selects the title from SearchPanel.deleteTitles, so it must be a
        // valid index into that array.
        DialogBuilder titledBuilder = dialogBuilder.setTitle(SearchPanel.deleteTitles[which]);
        int confirmText = R.string.common_btn_confirm;
        DeleteConfirmListener confirmListener = new DeleteConfirmListener(this, which, this.position);
        titledBuilder.setPositiveButton(confirmText, confirmListener).setNegativeButton(R.string.cancel, new ChoiceCancelListener(this));
        dialogBuilder.show();
    }
}
