package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * 清除标记列表的删除按钮
 */
final class ClearNotesClickListener implements View.OnClickListener
{

	final TextViewerHandler2 host;

	ClearNotesClickListener(TextViewerHandler2 host)
    {
        this.host = host;
    }

	@Override
	public final void onClick(View v)
    {
        // The notes are cleared first, then note mode and its state are reset, before the view
        // reloads and redraws.
        this.host.activity.clearNotes();
        host.activity.textDraw.setNoting(false);
        host.activity.textDraw.clearNote();
        host.activity.textDraw.setBookNotes();
        host.activity.textDraw.relayoutAllPages();
        host.activity.textDraw.invalidate();
        host.activity.notePopup.dismiss();
        System.gc();
	}
}
