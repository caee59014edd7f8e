/*
 * Opens the note share popup from the note edit popup. It ends note editing, clears the current
 * item, and closes the edit popup. It then inflates the tips layout into a new PopupWindow, stores
 * it as the activity's notePopup, and centers it over the text view's root. The popup shows the
 * note's text and wires the delete, send and text-tap listeners, each holding this listener as
 * parent. Finally, the text view is flagged as showing a popup and a note.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.wscc.R;

/*
 * 点击笔记，弹出笔记分享弹窗
 */
final class NoteTipsClickListener implements View.OnClickListener
{
	final ToolControlHandler host;

	NoteTipsClickListener(ToolControlHandler host)
    {
        this.host = host;
    }

    @Override
    public final void onClick(View v)
    {
        host.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentItem((ReadRecord) null);
        host.activity.editNotePopup.dismiss();
        host.activity.textDraw.setPopWndShowing(false);
        View layNoteTips = LayoutInflater.from(host.activity).inflate(R.layout.layout_note_tips, null);
        // Popup width is 75% of the screen width, or of the height when landscape, rounded by
        // adding 0.5 before truncating. For example, 720 gives (int)(540.0 + 0.5) = 540, and 721
        // gives (int)(540.75 + 0.5) = 541.
        int width = ScreenSize.getCurrent().landscape ? ScreenSize.getCurrent().height : ScreenSize.getCurrent().width;
        host.activity.notePopup = new PopupWindow(layNoteTips, (int) (0.75D * width + 0.5D), LayoutParams.WRAP_CONTENT);
        AutoTextView tvNote = (AutoTextView) layNoteTips.findViewById(R.id.tv_note_share);
        // At most five lines of the note text are shown.
        tvNote.setMaxLines(5);
        tvNote.setText(SqlEscape.unescape(host.activity.textDraw.getCurNoteBean().getLocation()).trim());
        layNoteTips.findViewById(R.id.btn_share_del).setOnClickListener(new NoteDeleteListener(this));
        layNoteTips.findViewById(R.id.btn_share_send).setOnClickListener(new NoteSendListener(this));
        layNoteTips.findViewById(R.id.tv_note_share).setOnClickListener(new NoteShareTextListener(this));
        host.activity.notePopup.showAtLocation(host.activity.textDraw.getRootView(), Gravity.CENTER, 0, 0);
        host.activity.textDraw.setPopWndShowing(true);
        host.activity.textDraw.setShowNote(true);
    }
}
