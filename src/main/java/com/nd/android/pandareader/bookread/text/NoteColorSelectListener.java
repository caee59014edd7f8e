/*
 * Handles a pick in the note color dialog. It stores the chosen index in the current note's
 * progress and saves that record, and also saves the index as the note color in settings. It then
 * ends editing, clears the current item, and redraws with the reloaded notes.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.favorite.model.ReadRecord;

/**
 * 用户选择笔记颜色
 */
final class NoteColorSelectListener implements DialogInterface.OnClickListener
{
	final NoteColorClickListener parent;

	NoteColorSelectListener(NoteColorClickListener parent)
    {
        this.parent = parent;
    }
	
	 @Override
	 public final void onClick(DialogInterface dialog, int which)
	    {
	        // With no current note, the record update is skipped, but the settings color and the
	        // reset below still run.
	        ReadRecord selectedNote = parent.host.activity.textDraw.getCurNoteBean();
	        if(selectedNote != null)
	        {
	            //当前笔记颜色改变
	            selectedNote.setProgress(which);
	            // The value which is the zero-based row of the color list, so picking the third
	            // color stores 2 as progress before the record is saved.
	            TextViewerActivity.saveReadRecord(selectedNote);
	        }

	        //保存用户选择的颜色
	        parent.host.activity.settings.setNoteColor(which);
	        parent.host.activity.textDraw.setNoteEditing(false);
	        ApplicationInit.setCurrentItem((ReadRecord) null);
	        parent.host.activity.textDraw.setBookNotes();
	        parent.host.activity.textDraw.relayoutAllPages();
	        parent.host.activity.textDraw.invalidate();
	        //关闭修改笔记颜色的对话框
	        dialog.dismiss();
	        //关闭弹出的笔记编辑工具栏
	        parent.host.activity.textDraw.setPopWndShowing(false);
	        System.gc();
	    }
}
