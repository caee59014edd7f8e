/*
 * Negative button of the note color dialog. It only dismisses the dialog, so unlike
 * NoteColorCancelListener it resets no note editing state.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

/**
 * 关闭修改笔记颜色的对话框
 */
final class DismissDialogListener implements
		DialogInterface.OnClickListener
{
	final NoteColorClickListener parent;

	DismissDialogListener(NoteColorClickListener parent)
    {
        this.parent = parent;
    }
	
	 @Override
	 public final void onClick(DialogInterface dialog, int which)
	    {
	        dialog.dismiss();
	    }
}
