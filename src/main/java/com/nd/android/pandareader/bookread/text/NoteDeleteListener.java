/*
 * Delete button of the note share popup. It deletes the current note from the favorite database by
 * its flag, then reloads and redraws the notes and closes the popup. It also clears the
 * popup-showing and note-showing flags on the text view.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.log.Logger;

/**
 * 删除笔记，删除笔记后关闭笔记分享弹窗
 */
final class NoteDeleteListener implements View.OnClickListener
{
	final NoteTipsClickListener parent;

	NoteDeleteListener(NoteTipsClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view)
    {
        // 从数据库中指定删除记录
        FavoriteDatabase dbFav;
        dbFav = new FavoriteDatabase();
        // Here openDatabase sits inside the try, so a failure to open is logged and close still
        // runs in finally; the view refresh goes ahead even when the delete failed.
        try
        {
            dbFav.openDatabase();
            //删除笔记
            dbFav.deleteNote(parent.host.activity.textDraw.getCurNoteBean().getFlag());
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally {
            dbFav.close();
        }
        //刷新书摘记显示
        parent.host.activity.textDraw.setBookNotes();
        parent.host.activity.textDraw.relayoutAllPages();
        parent.host.activity.textDraw.invalidate();
        //关闭分享弹窗
        parent.host.activity.notePopup.dismiss();
        //关闭笔记编辑菜单
        parent.host.activity.textDraw.setPopWndShowing(false);
        //设置笔记弹窗关闭的标志
        parent.host.activity.textDraw.setShowNote(false);
        System.gc();
    }


}
