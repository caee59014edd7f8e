/*
 * Send button of the note share popup. It stores the current note in
 * TextViewerActivity.currentNote and reads the book text between the note's start and end values.
 * It then starts NoteShareActivity for request code 8200, passing the book name, that text, and
 * the note's unescaped, trimmed location text. Before starting, it closes the popup and clears the
 * popup and note flags on the text view.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.nd.android.pandareader.common.db.SqlEscape;

/**
 * 笔记分享弹窗中的发送按钮单击事件
 */
final class NoteSendListener implements View.OnClickListener
{
    final NoteTipsClickListener parent;
    NoteSendListener(NoteTipsClickListener parent)
    {
        this.parent = parent;
    }
	@Override
	public final void onClick(View v)
    {
       //获取被选中笔记的ReadRecord对象
        TextViewerActivity.currentNote = parent.host.activity.textDraw.getCurNoteBean();
        //获得笔记在正文中的原内容
       String strLabel = parent.host.activity.textReader.readRange(TextViewerActivity.currentNote.getStartTime(),TextViewerActivity.currentNote.getEndTime());
       // Each "\r\n" becomes a single "\n"; a null or empty range is passed on unchanged.
       if (strLabel != null && !strLabel.equals(""))
           strLabel = strLabel.replaceAll("\r\n", "\n");
       //将笔记内容信息传到笔记分享activity
       Intent iShare = new Intent(parent.host.activity, NoteShareActivity.class);
       iShare.putExtra("book_name", parent.host.activity.getBookName());
       iShare.putExtra("note_sign", strLabel);
       iShare.putExtra("note_content",
           SqlEscape.unescape(TextViewerActivity.currentNote.getLocation()).trim());
       // Orientation mode 1 always marks the share screen as landscape, and mode 2 does so only
       // when the current configuration is landscape; any other mode leaves is_landspace unset.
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
       //关闭弹出窗、笔记编辑工具栏、笔记弹窗
       parent.host.activity.notePopup.dismiss();
       parent.host.activity.textDraw.setPopWndShowing(false);
       parent.host.activity.textDraw.setShowNote(false);
       parent.host.activity.startActivityForResult(iShare, 8200);
       }
}
