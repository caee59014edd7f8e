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
        // Toggles the check view and mirrors the new state into the note at the captured position,
        // so the model stays in step with the screen.
        android.view.View view1 = view.findViewById(R.id.check);
        if(view1 != null)
        {
            boolean flag;
            if(!view1.isSelected())
                flag = true;
            else
                flag = false;
            view1.setSelected(flag);
            adapter.notes.get(position).setSelected(flag);
        }
    }
}
