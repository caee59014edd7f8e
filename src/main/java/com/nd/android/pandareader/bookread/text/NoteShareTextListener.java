/*
 * Tapping the note text in the share popup does the same as the send button. It keeps the current
 * note in TextViewerActivity.currentNote and reads the book text in the note's start-to-end range.
 * It then opens NoteShareActivity for request code 8200 with the book name, that text and the
 * note's unescaped location. The popup is closed and its flags cleared first.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.nd.android.pandareader.common.db.SqlEscape;

/**
 * 笔记文本分享，点击笔记文本的单击事件
 */
final class NoteShareTextListener implements View.OnClickListener
{

	final NoteTipsClickListener parent;

	NoteShareTextListener(NoteTipsClickListener parent)
    {
        this.parent = parent;
    }
	
	@Override
	public final void onClick(View v)
	{
		 TextViewerActivity.currentNote = parent.host.activity.textDraw.getCurNoteBean();
         String strLabel = parent.host.activity.textReader.readRange(TextViewerActivity.currentNote.getStartTime(), TextViewerActivity.currentNote.getEndTime());
         // "\r\n" pairs collapse to "\n"; a null or empty result is left as is and sent as
         // note_sign.
         if (strLabel != null && !strLabel.equals(""))
             strLabel = strLabel.replaceAll("\r\n", "\n");
        
         Intent iShare = new Intent(parent.host.activity, NoteShareActivity.class);
         iShare.putExtra("book_name", parent.host.activity.getBookName());
         iShare.putExtra("note_sign", strLabel);
         //将分享的内容传到下一界面
         iShare.putExtra("note_content",
             SqlEscape.unescape(TextViewerActivity.currentNote.getLocation()).trim());
         // is_landspace is set for mode 1, or for mode 2 when the current configuration is
         // landscape; otherwise the extra is absent.
         switch (parent.host.activity.settings.getOrientationMode())
         {
         case 1: // 横屏
             iShare.putExtra("is_landspace", true);
             break;
         case 2: // 跟随重力感应
             if (parent.host.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                 iShare.putExtra("is_landspace", true);
             break;
         default:
             break;
         }
         //关闭弹出窗
         parent.host.activity.notePopup.dismiss();
         parent.host.activity.textDraw.setPopWndShowing(false);
         parent.host.activity.textDraw.setShowNote(false);
         parent.host.activity.startActivityForResult(iShare, 8200);//笔记文本分享
	}

}
