/*
 * Copies the text of the note selected in the reader to the clipboard, with CRLF line breaks
 * turned into newlines, and confirms with a toast.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/** 复制
 */
final class CopySavedNoteClickListener implements View.OnClickListener
{

	/**
	 * The owning handler, whose activity supplies the text view, the text reader and the clipboard
	 * context.
	 */
	final ToolControlHandler host;

	CopySavedNoteClickListener(ToolControlHandler host)
    {
        this.host = host;
    }

	@Override
	public final void onClick(View v)
    {
        try
        {
            // With no selected note, an empty string is copied to the clipboard.
            String strText = "";
            ReadRecord selectedNote = host.activity.textDraw.getCurNoteBean();
            if(selectedNote!=null){
                // The note's start and end times act as offsets into the book text, and the text
                // reader returns the text between them.
                strText = host.activity.textReader.readRange(selectedNote.getStartTime(),selectedNote.getEndTime());
                             // Null or empty text skips the line-break replacement.
                             if (strText != null && !strText.equals(""))
                                   strText = strText.replaceAll("\r\n", "\n");}
            //复制到剪贴板
            ClipboardManager clip = (ClipboardManager)host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(strText);
            
            Toast.makeText(host.activity.getApplicationContext(), host.activity.getString(R.string.hint_copy_success), Toast.LENGTH_LONG).show();
            
            System.gc();
        }
        catch (Exception exCopy)
        {
            // Any failure is only logged, so no success toast is shown.
            Logger.error(exCopy);
        }
	}
}
