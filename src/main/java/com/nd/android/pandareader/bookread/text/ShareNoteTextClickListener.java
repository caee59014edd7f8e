/*
 * Shares the selected text as a formatted message. It reads the current record's range, logs an
 * analytics event, leaves noting mode and redraws, closes the popup, and finally hands the message
 * to TextViewerActivity.shareText.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.wscc.R;

final class ShareNoteTextClickListener
  implements View.OnClickListener
{
  ShareNoteTextClickListener(ToolControlHandler handler)
  {
    this.handler = handler;
  }

  final ToolControlHandler handler;
  @Override
  public final void onClick(View v)
  {
	  // Stays empty without a current record, so only the book name and app name frame the
	  // message.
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

	  StringBuilder sb = new StringBuilder();
	  // The message is the book name, a full-width colon, the quote in Chinese quotation marks,
	  // then the app name between # signs. For example, book X and quote Y give X：“Y” #App#.
	  sb.append(this.handler.activity.getBookName()).append("：“").append(noteContent).append("” #").append(handler.activity.getString(R.string.app_name)).append("#");
	  
	  // Event id 20019 with its label is logged before any UI change.
	  AnalyticsHelper.logEvent(this.handler.activity, 20019, "文本阅读_分享");
	  
	  this.handler.activity.textDraw.setNoting(false);
	  this.handler.activity.textDraw.hideSelection();
	  this.handler.activity.textDraw.refreshPages();
	  this.handler.activity.textDraw.invalidate();
	  this.handler.activity.notePopup.dismiss();
	  System.gc();
	  // Runs last, after the selection is hidden, the pages redrawn and the popup dismissed.
	  TextViewerActivity.shareText(this.handler.activity, sb.toString());
  }
}
