/*
 * Forwards a long click on a tagged view to the grid's long-press handler. The position comes from
 * the Integer tag (0 when absent), and the handler's result decides whether the press is consumed.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class TagLongClickListener
    implements android.view.View.OnLongClickListener
{

    TagLongClickListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final boolean onLongClick(View view)
    {
        int i = 0;
        if(view.getTag() != null)
        {
            i = ((Integer)view.getTag()).intValue();
        }
        return owner.itemLongClickListener.onItemLongClick(owner.schemeGrid, view, i, 0L);
    }

    private final ThemeSettingPanel owner;
}
