/*
 * Opens a dialog for editing the note of the BookItem at a fixed position in BookNoteAdapter's
 * notes list. onClick builds a layout holding a three-line EditText prefilled with the note. The
 * confirm button hands that EditText to NoteSaveListener, the negative button goes to
 * NoteCancelListener and cancelling goes to NoteDismissListener. The position is captured when the
 * row is bound.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class NoteEditListener
    implements android.view.View.OnClickListener
{
    final BookNoteAdapter adapter;
    int position;

    public NoteEditListener(BookNoteAdapter booknoteadapter, int i)
    {
        adapter = booknoteadapter;
        position = i;
    }

    public final void onClick(View view)
    {
        LinearLayout linearlayout = new LinearLayout(adapter.context);
        // Orientation 1 is vertical and gravity 17 centres the field; padding is 5dp at the sides
        // and 10dp above and below.
        linearlayout.setOrientation(1);
        linearlayout.setGravity(17);
        linearlayout.setPadding(AppUtils.dpToPixels(5F), AppUtils.dpToPixels(10F), AppUtils.dpToPixels(5F), AppUtils.dpToPixels(10F));
        EditText edittext = new EditText(adapter.context);
        edittext.setBackgroundResource(R.drawable.search_word);
        edittext.setLines(3);
        // Gravity 48 is TOP, so text starts at the top of the three lines.
        edittext.setGravity(48);
        // The prefilled text is the item's getTag passed through SqlEscape.escape and trimmed.
        edittext.setText(SqlEscape.escape(adapter.notes.get(position).getTag()).trim());
        edittext.setTextColor(adapter.context.getResources().getColor(R.color.common_red));
        edittext.setTextSize(18F);
        SkinManager.getInstance().applySkin(edittext, false);
        linearlayout.addView(edittext);
        (new DialogBuilder(adapter.context)).setTitle(R.string.label_booknote).setView(linearlayout).setPositiveButton(adapter.context.getResources().getString(R.string.common_btn_confirm), new NoteSaveListener(this, edittext)).setNegativeButton(adapter.context.getResources().getString(R.string.cancel), new NoteCancelListener(this)).setOnCancelListener(new NoteDismissListener(this)).create().show();
        // The cursor is moved to the end after the dialog is shown, so typing continues after the
        // existing note.
        Selection.setSelection(edittext.getText(), edittext.getText().length());
    }
}
