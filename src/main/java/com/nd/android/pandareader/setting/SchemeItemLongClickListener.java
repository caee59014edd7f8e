/*
 * Handles a long press on the custom scheme item. It first applies the item as a tap would, then
 * sets the colour picker state and opens ColorPickerActivity in setting mode. Long presses on
 * other items are not consumed.
 */
package com.nd.android.pandareader.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.setting.color.ColorPickerActivity;

final class SchemeItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    SchemeItemLongClickListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        boolean handled;
        if(owner.schemeCount == 1 && i == owner.schemeCount || owner.schemeCount > 1 && i == -1 + owner.schemeCount)
        {
            owner.itemClickListener.onItemClick(adapterview, view, i, l);
            // A non-zero state makes the next refresh reset it to 0 and reload the schemes, so
            // edits made in the picker are picked up.
            ReaderSettings.getInstance().setColorPickerState(1);
            if(owner.activity != null)
            {
                Intent intent = new Intent(owner.activity, ColorPickerActivity.class);
                intent.putExtra("mode_setting", 1);
                owner.activity.startActivity(intent);
            }
            handled = true;
        } else
        {
            // Returning false leaves the long press unhandled for other items.
            handled = false;
        }
        return handled;
    }

    private final ThemeSettingPanel owner;
}
