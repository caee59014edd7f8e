package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * 清除标记列表的删除按钮
 */
final class ClearNotesClickListener implements View.OnClickListener
{

	final ShowTopListener host;

	ClearNotesClickListener(ShowTopListener host)
    {
        this.host = host;
    }

	@Override
	public final void onClick(View v)
    {
        // The notes are cleared first, then note mode and its state are reset, before the view
        // reloads and redraws.
        this.host.activity.clearNotes();
        host.activity.readerView.setNoting(false);
        host.activity.readerView.resetNoteState();
        host.activity.readerView.setBookNotes();
        host.activity.readerView.refreshDisplay();
        host.activity.readerView.invalidate();
        host.activity.deleteDialog.dismiss();
        System.gc();
	}
}
