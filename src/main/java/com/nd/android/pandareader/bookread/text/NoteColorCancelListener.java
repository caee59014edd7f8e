/*
 * Runs when the note color dialog is cancelled, for example by the back key. It ends note editing,
 * clears the application's current item, dismisses the dialog, and marks the text view's popup as
 * no longer showing.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.favorite.model.ReadRecord;

/**
 * 关闭修改笔记颜色的对话框
 */
final class NoteColorCancelListener implements DialogInterface.OnCancelListener
{
	final NoteColorClickListener parent;

	NoteColorCancelListener(NoteColorClickListener parent)
    {
        this.parent = parent;
    }
	
	 @Override
	 public final void onCancel(DialogInterface dialog)
	    {
	        parent.host.activity.textDraw.setNoteEditing(false);
	        ApplicationInit.setCurrentItem((ReadRecord) null);
	        dialog.dismiss();
	        parent.host.activity.textDraw.setPopWndShowing(false);
	        System.gc();
	    }
}
