/*
 * Opens NoteShareActivity for a saved note chosen from the note tips popup. It copies the note's
 * id, range and progress from the BookItem into the static TextViewerActivity.currentNote, reads
 * the quoted text for that range, and passes the book name, quote and unescaped note text as
 * extras. The popup is closed before the activity starts with request code 8200.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;

final class NoteShareActionClickListener
  implements View.OnClickListener
{
  NoteShareActionClickListener(ToolControlHandler handler, BookItem book)
  {
    this.handler = handler;
    this.mBook = book;
  }

  private final BookItem mBook;
  final ToolControlHandler handler;
  @Override
  public final void onClick(View paramView)
  {    
	  // The BookItem carries note columns: status is the id, created and updated time are the
	  // start and end offsets, and read count is the progress, as loaded by ToolControlHandler.
	  TextViewerActivity.currentNote = new ReadRecord();
	  TextViewerActivity.currentNote.setFlag(mBook.getStatus());
	  TextViewerActivity.currentNote.setStartTime(mBook.getCreatedTime());
	  TextViewerActivity.currentNote.setEndTime(mBook.getUpdatedTime());
	  TextViewerActivity.currentNote.setProgress(mBook.getReadCount());
	    
	  // Uses the offsets just stored, so the quote matches the saved note's range.
	  String noteContent = this.handler.activity.textReader.readRange(TextViewerActivity.currentNote.getStartTime(), TextViewerActivity.currentNote.getEndTime());
	  if (noteContent != null && !noteContent.equals(""))
	  {
		  noteContent = noteContent.replaceAll("\r\n", "\n");
	  }
	  
	    Intent noteIntent = new Intent(handler.activity, NoteShareActivity.class);
	    noteIntent.putExtra("book_name", this.handler.activity.getBookName());
	    noteIntent.putExtra("note_sign", noteContent);
	    noteIntent.putExtra("note_content", SqlEscape.unescape(mBook.getTag()).trim());
	    // Orientation mode 1 always marks the share screen as landscape, and mode 2 marks it only
	    // when the current configuration is landscape. Any other mode adds no "is_landspace"
	    // extra.
	    switch(this.handler.activity.settings.getOrientationMode())
	    {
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
	    
		// The popup is dismissed and the textDraw flags are cleared before the share screen opens.
		this.handler.activity.popupMenu.dismiss();
        this.handler.activity.textDraw.setPopWndShowing(false);
        this.handler.activity.textDraw.setShowNote(false);
	    handler.activity.startActivityForResult(noteIntent, 8200);
  }

}
