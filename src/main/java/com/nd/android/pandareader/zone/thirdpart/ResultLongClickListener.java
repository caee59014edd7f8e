/*
 * Opens the delete menu when a keyword row is long-pressed. The menu is a single-choice list from
 * R.array.search_delete_nemu with nothing preselected. Picking an item goes to
 * DeleteChoiceListener with the row position, and the cancel button goes to
 * LongPressCancelListener.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.view.View;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class ResultLongClickListener
    implements View.OnLongClickListener
{
    final SearchPanel panel;

    ResultLongClickListener(SearchPanel searchPanel)
    {
        this.panel = searchPanel;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        boolean handled = false;
        // Only searchMode 0 shows the menu; in any other mode false is returned, so the long press
        // is not consumed.
        if (this.panel.searchMode == 0)
        {
            // The row's tag must be an Integer position; a missing tag or a tag of another type
            // makes this line throw.
            int position = ((Integer)view.getTag()).intValue();
            DialogBuilder dialogBuilder = new DialogBuilder(this.panel.container.getContext());
            dialogBuilder.setTitle(R.string.fileoperationtitle).setSingleChoiceItems(R.array.search_delete_nemu, -1, new DeleteChoiceListener(this, position)).setNegativeButton(R.string.cancel, new LongPressCancelListener(this));
            dialogBuilder.show();
            handled = true;
        }
        return handled;
    }
}
