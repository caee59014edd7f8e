/*
 * Color button of the note edit popup. It closes that popup, then opens a single-choice dialog of
 * note colors with the current note's progress value preselected as the color index.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

/*
 * 响应修改笔记颜色的单击事件，弹出一个选择颜色的对话框
 */
final class NoteColorClickListener implements View.OnClickListener
{
    final ToolControlHandler host;

    NoteColorClickListener(ToolControlHandler host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(View v)
    {
        //先关闭操作窗口
        host.activity.editNotePopup.dismiss();
        //弹出一个设置笔记颜色的对话框        
        (new DialogBuilder(host.activity)).setTitle(R.string.note_color)
                .setSingleChoiceItems(R.array.list_note_color_label, host.activity.textDraw.getCurNoteBean().getProgress(), new NoteColorSelectListener(this))
                .setOnCancelListener(new NoteColorCancelListener(this))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                .create().show();
    }
}
