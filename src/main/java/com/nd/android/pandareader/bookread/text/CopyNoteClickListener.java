/*
 * Copies the selected book text to the clipboard when its button is clicked. It reads the range
 * held by ApplicationInit's current ReadRecord through the activity's text reader, turns CRLF line
 * ends into LF, and then shows a success toast.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class CopyNoteClickListener
  implements View.OnClickListener
{
  CopyNoteClickListener(ToolControlHandler handler)
  {
    this.handler = handler;
  }

  final ToolControlHandler handler;
  @Override
  public final void onClick(View paramView)
  {
    try
    {
    	// Stays empty when there is no current record, so the clipboard is then set to an empty
    	// string.
    	String noteContent = "";
    	ReadRecord record = ApplicationInit.getCurrentItem();
    	if (record != null)
    	{
    	    noteContent = this.handler.activity.textReader.readRange(record.getStartTime(), record.getEndTime());
    		if (noteContent != null && !noteContent.equals(""))
    		{
    			noteContent = noteContent.replaceAll("\r\n", "\n");
    		}
    	}    	
        ((ClipboardManager)this.handler.activity.getSystemService("clipboard")).setText(noteContent);
        Toast.makeText(this.handler.activity.getApplicationContext(), 
        		this.handler.activity.getString(R.string.hint_copy_success), Toast.LENGTH_LONG).show();
    }
    catch (Exception ex)
    {
      // Any exception is logged, and the success toast is then not shown.
      Logger.error(ex);
    }    
    System.gc();
  }
}
