/*
 * Forwards a click on a tagged view to the grid's item handler. The position comes from the view's
 * Integer tag and falls back to 0 when no tag is set.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class TagClickListener
    implements android.view.View.OnClickListener
{

    TagClickListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void onClick(View view)
    {
        int i = 0;
        if(view.getTag() != null)
        {
            i = ((Integer)view.getTag()).intValue();
        }
        owner.itemClickListener.onItemClick(owner.schemeGrid, view, i, 0L);
    }

    private final ThemeSettingPanel owner;
}
