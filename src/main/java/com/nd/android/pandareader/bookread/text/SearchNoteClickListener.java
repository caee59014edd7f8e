/*
 * Starts a web search for the selected text in ShowInfoBrowserActivity, then closes the note
 * popup, leaves noting mode, hides the selection and redraws.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

final class SearchNoteClickListener
  implements View.OnClickListener
{
  SearchNoteClickListener(ToolControlHandler handler)
  {
    this.handler = handler;
  }

  final ToolControlHandler handler;
  @Override
  public final void onClick(View paramView)
  {
	  // Stays empty when there is no current record, so the search is then sent with an empty
	  // word.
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
	  
	  // Uri.encode percent-escapes the selection, so spaces, CJK characters and reserved signs
	  // stay inside the single word parameter.
	  String str = "http://baidu.mobi/s?from=PARTNER_ID&word=" + Uri.encode(noteContent);

	  Intent i = new Intent(handler.activity, ShowInfoBrowserActivity.class);
	  i.putExtra("code_text_search", true);
	  i.putExtra("code_visit_url", str);
	  handler.activity.startActivity(i);
	  // Cleanup happens after startActivity, so the page is left without the selection highlight.
	  this.handler.activity.notePopup.dismiss();
	  this.handler.activity.textDraw.setNoting(false);
	  this.handler.activity.textDraw.hideSelection();
	  this.handler.activity.textDraw.refreshPages();
	  this.handler.activity.textDraw.invalidate();
	  System.gc();
  }
}
