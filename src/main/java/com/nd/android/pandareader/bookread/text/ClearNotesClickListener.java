package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * The note button of a fresh selection: saves the selection as a note of the book.
 */
final class ClearNotesClickListener implements View.OnClickListener
{

	final ToolControlHandler host;

	ClearNotesClickListener(ToolControlHandler host)
    {
        this.host = host;
    }

	@Override
	public final void onClick(View v)
    {
        // The note is saved first, then note mode and its state are reset, before the view
        // reloads the book's notes and redraws.
        TextViewerActivity.saveReadingProgress(this.host.activity);
        host.activity.textDraw.setNoting(false);
        host.activity.textDraw.clearNote();
        host.activity.textDraw.setBookNotes();
        host.activity.textDraw.relayoutAllPages();
        host.activity.textDraw.invalidate();
        host.activity.notePopup.dismiss();
        System.gc();
	}
}
