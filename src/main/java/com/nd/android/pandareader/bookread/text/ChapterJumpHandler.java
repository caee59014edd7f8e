/*
 * Handles message 10000 by reading chapter names from the loader and showing one of them as the
 * jump target, also storing it in the activity's intent; every other message goes to the
 * superclass.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Message;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.wscc.R;

import java.util.List;

final class ChapterJumpHandler extends MagazinePageLoader
{
  final TextViewerActivity activity;

  ChapterJumpHandler(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 10000:
      {
        List<String> localList = getChapterNames();
        if (localList.size() > 0)
        {
          // Moving forward puts the first name in the end label and the "next_chapter" extra;
          // otherwise the last name goes to the head label and "previous_chapter". An empty list
          // changes nothing.
          if (this.activity.jumpForward)
          {
            ((TextView)this.activity.findViewById(R.id.jumpgoal_end)).setText(localList.get(0));
            this.activity.getIntent().putExtra("next_chapter", localList.get(0));
            break;
          }
          ((TextView)this.activity.findViewById(R.id.jumpgoal_head)).setText(localList.get(-1 + localList.size()));
          this.activity.getIntent().putExtra("previous_chapter", localList.get(-1 + localList.size()));
        }
        break;
      }
    default:
      super.handleMessage(paramMessage);
      break;
    }
  }
}
