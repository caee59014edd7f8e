/*
 * Shares a saved note given as a BookItem. It copies the item's fields into a new ReadRecord held
 * in TextViewerActivity.currentNote and reads the book text in that record's range. It then starts
 * NoteShareActivity for request code 8200 with the book name, that text and the item's unescaped,
 * trimmed tag. Before starting, it closes the note popup and clears the text view's popup and note
 * flags.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;

/**
 * 功能描述：书摘记分享处理
 */
final class SavedNoteShareClickListener implements View.OnClickListener
{

    //保存选中的笔记
    private final BookItem note;
    final ToolControlHandler host;

    /**
     * 使用指定的笔记新建笔记分享点击处理类
     * @param host 所属的监听器
     * @param note 选中的笔记信息
     */
    SavedNoteShareClickListener(ToolControlHandler host, BookItem note)
    {
        this.host = host;
        this.note = note;
    }

    /**
     * 点击分享
     * @param v
     */
    @Override
    public final void onClick(View v)
    {
        // The fields map as status to flag, created time to start, updated time to end, and read
        // count to progress; start and end then bound the text read below.
        TextViewerActivity.currentNote = new ReadRecord();
        TextViewerActivity.currentNote.setFlag(note.getStatus());
        TextViewerActivity.currentNote.setStartTime(note.getCreatedTime());
        TextViewerActivity.currentNote.setEndTime(note.getUpdatedTime());
        TextViewerActivity.currentNote.setProgress(note.getReadCount());
        String strLabel = host.activity.textReader.readRange(TextViewerActivity.currentNote.getStartTime(),
                TextViewerActivity.currentNote.getEndTime());
        // "\r\n" becomes "\n"; a null or empty range passes through unchanged.
        if (strLabel != null && !strLabel.equals(""))
        {
            strLabel = strLabel.replaceAll("\r\n", "\n");
        }
        Intent iShare = new Intent(host.activity, NoteShareActivity.class);
        iShare.putExtra("book_name", host.activity.getBookName());
        iShare.putExtra("note_sign", strLabel);
        iShare.putExtra("note_content", SqlEscape.unescape(note.getTag()).trim());
        // Mode 2 breaks out early when the configuration is not landscape, so is_landspace is set
        // only for mode 1 or for a landscape mode 2.
        switch (host.activity.settings.getOrientationMode())
        {
        case 1: // 横屏
            iShare.putExtra("is_landspace", true);
            break;
        case 2: // 跟随重力感应
            if (host.activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            {
                break;
            }
            iShare.putExtra("is_landspace", true);
            break;
        default:
            break;
        }

        // notePopup must already exist here, since dismiss is called on it.
        host.activity.notePopup.dismiss();
        host.activity.textDraw.setPopWndShowing(false);
        host.activity.textDraw.setShowNote(false);
        host.activity.startActivityForResult(iShare, 8200);
    }
}
