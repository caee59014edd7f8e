/*
 * Click handler for a note row's check area. It flips the selected state of the check view and
 * copies the new state into the BookItem at the stored position, so getView restores the same
 * state when the row is rebound.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.view.View;

import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.wscc.R;

final class NoteCheckListener
    implements android.view.View.OnClickListener
{
    final BookNoteAdapter adapter;
    private int position;

    public NoteCheckListener(BookNoteAdapter booknoteadapter, int i)
    {
        adapter = booknoteadapter;
        position = i;
    }

    public final void onClick(View view)
    {
        android.view.View checkView = view.findViewById(R.id.check);
        if(checkView != null)
        {
            boolean selected;
            if(!checkView.isSelected())
                selected = true;
            else
                selected = false;
            checkView.setSelected(selected);
            adapter.notes.get(position).setSelected(selected);
        }
    }
}
