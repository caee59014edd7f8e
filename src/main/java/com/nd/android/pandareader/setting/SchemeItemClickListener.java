/*
 * Handles a tap in the scheme grid. The custom item applies the saved custom scheme or, when none
 * loads, builds one from the current mode's custom colours and saves it on a background thread.
 * Any other position applies the matching day or night scheme. Both paths then refresh the
 * adapter, the selection, the font colour swatch, the demo text and both mode labels from
 * ReaderSettings.
 */
package com.nd.android.pandareader.setting;

import android.graphics.PointF;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.util.AppUtils;

final class SchemeItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    SchemeItemClickListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // the last item stands for the user's custom colour scheme
        if(owner.schemeCount == 1 && i == owner.schemeCount || owner.schemeCount > 1 && i == -1 + owner.schemeCount)
        {
            // A null result sends control to the rebuild branch below, which creates the custom
            // scheme from raw values.
            ReadSettingScheme readsettingscheme = SettingSchemeLoader.loadSchemeByName(AppUtils.getCustomColorLabel());
            if(readsettingscheme != null)
            {
                ReadSettingScheme.applyScheme(readsettingscheme);
            } else
            {
                String customLabel = AppUtils.getCustomColorLabel();
                int colors[];
                PointF points[];
                float positions[];
                // The day or night values are chosen from the global ReaderSettings mode, not from
                // the panel's isDayMode field.
                if(!ReaderSettings.getInstance().isDayMode())
                {
                    colors = ReaderSettings.getNightCustomColors();
                    points = ReaderSettings.getNightCustomPoints();
                    positions = ReaderSettings.getNightCustomPositions();
                } else
                {
                    colors = ReaderSettings.getDayCustomColors();
                    points = ReaderSettings.getDayCustomPoints();
                    positions = ReaderSettings.getDayCustomPositions();
                }
                // The first two entries of colors are passed as separate colours, so each colour
                // array needs at least two entries.
                ReadSettingScheme.applyValues(customLabel, colors[0], 2, null, colors[1], points, positions);
                (new Thread(new SchemeSaveTask(owner, customLabel))).start();
            }
        } else
        {
            ReadSettingScheme areadsettingscheme[];
            if(owner.isDayMode)
            {
                areadsettingscheme = owner.daySchemes;
            } else
            {
                areadsettingscheme = owner.nightSchemes;
            }
            // The bounds check rejects positions outside the list. For example, 6 schemes with
            // distinct day and night choices give 5 entries per mode (indices 0 to 4), and
            // position 5 is caught by the custom branch above.
            if(areadsettingscheme != null && areadsettingscheme.length > 0 && i < areadsettingscheme.length && i >= 0)
            {
                ReadSettingScheme.applyScheme(areadsettingscheme[i]);
            }
        }
        // These steps run after both branches, so the grid, the previews and the labels show the
        // scheme that was just applied.
        owner.schemeAdapter.notifyDataSetChanged();
        owner.schemeGrid.setSelection(i);
        owner.updateFontColorPreview();
        owner.updateDemoPanel();
        owner.daymodeValue.setText(AppUtils.normalizeColorLabel(ReaderSettings.getInstance().getDayScheme()));
        owner.nightmodeValue.setText(AppUtils.normalizeColorLabel(ReaderSettings.getInstance().getNightScheme()));
    }

    private final ThemeSettingPanel owner;
}
