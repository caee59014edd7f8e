/*
 * Shares the current text selection as a new note. After checking for a non-empty range, it reads
 * the quoted text, makes the current ReadRecord the static TextViewerActivity.currentNote, and
 * opens NoteShareActivity with the book name, quote and unescaped note text, using request code
 * 8100.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.wscc.R;

final class SelectionNoteShareClickListener
  implements View.OnClickListener
{
  SelectionNoteShareClickListener(ToolControlHandler handler)
  {
    this.handler = handler;
  }

  final ToolControlHandler handler;
  @Override
  public final void onClick(View paramView)
  {
	ReadRecord record = ApplicationInit.getCurrentItem();
	// A missing record or an empty or reversed range (start >= end) shows a toast and returns, so
	// readRange is only reached for a positive range.
	if (record == null || record.getStartTime() >= record.getEndTime())
	{
		Toast.makeText(this.handler.activity, this.handler.activity.getString(R.string.no_selected_content), Toast.LENGTH_SHORT).show();
		return;
	}
	
	String noteContent = this.handler.activity.textReader.readRange(record.getStartTime(), record.getEndTime());
    if (noteContent != null && !noteContent.equals(""))
    {
    	noteContent = noteContent.replaceAll("\r\n", "\n");
    } 

    // The same record object, not a copy built field by field as in NoteShareActionClickListener,
    // becomes the shared currentNote.
    TextViewerActivity.currentNote = ApplicationInit.getCurrentItem();
    
    Intent noteIntent = new Intent(handler.activity, NoteShareActivity.class);
    noteIntent.putExtra("book_name", this.handler.activity.getBookName());
    noteIntent.putExtra("note_sign", noteContent);
    // Here the note text comes from the record's location field, unescaped with SqlEscape and
    // trimmed.
    noteIntent.putExtra("note_content", SqlEscape.unescape(record.getLocation()).trim());
    // Mode 1 always adds the landscape flag, and mode 2 adds it only if the configuration is
    // currently landscape.
    switch (this.handler.activity.settings.getOrientationMode()) {
    case 1:	    	
    	noteIntent.putExtra("is_landspace", true);
    	break;
    case 2:
    	if(handler.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
    	{
    		noteIntent.putExtra("is_landspace", true);
    	}
    	break;
    }
    // No popup is dismissed here, and request code 8100 differs from the 8200 used for saved
    // notes.
    handler.activity.startActivityForResult(noteIntent, 8100);
  }
}
