/*
 * Runs the deletion chosen in the long-press menu once the user confirms it. It detaches and
 * cancels any task still held in panel.hintTask and shows the loading state. It then starts a
 * RemoveKeywordTask that reports to the panel's result listener, passing either the one pressed
 * keyword or an empty array.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.DialogInterface;

final class DeleteConfirmListener
    implements DialogInterface.OnClickListener
{
    final DeleteChoiceListener parent;
    private final int choice;
    private final int index;

    DeleteConfirmListener(DeleteChoiceListener choiceListener, int choice, int index)
    {
        this.parent = choiceListener;
        this.choice = choice;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        SearchPanel panel = this.parent.holder.panel;
        // For choice 0 the row index must still point into panel.keywords; if the list no longer
        // has that row, the dialog just closes and no task is started.
        if ((this.choice == 0) && ((this.index < 0) || (this.index >= panel.keywords.size())))
        {
            dialog.dismiss();
            return;
        }
        // The previous task is detached and cancelled before the field is overwritten, so the
        // panel holds at most one task reference at a time.
        if (panel.hintTask != null)
        {
            panel.hintTask.detach();
            panel.hintTask.cancel(true);
            panel.hintTask = null;
        }
        panel.showLoading();
        // The new task is stored before execute so that a later confirmation can find it and
        // cancel it.
        panel.hintTask = new RemoveKeywordTask(panel.searchSource, panel.resultListener);
        // choice 0 removes the pressed keyword, any other choice removes all of them
        if ((this.choice == 0) && (this.index >= 0) && (this.index < panel.keywords.size()))
            panel.hintTask.execute(new String[] { panel.keywords.get(this.index) });
        else
            panel.hintTask.execute(new String[0]);
        dialog.dismiss();
    }
}
