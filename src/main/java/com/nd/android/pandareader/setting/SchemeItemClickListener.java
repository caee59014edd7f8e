package com.nd.android.pandareader.setting;

import android.graphics.PointF;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Applies the tapped scheme, then refreshes the grid, selection, preview and both mode labels.
 */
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
            ReadSettingScheme readsettingscheme = SettingSchemeLoader.loadSchemeByName(AppUtils.getCustomColorLabel());
            if(readsettingscheme != null)
            {
                ReadSettingScheme.applyScheme(readsettingscheme);
            } else
            {
                String s1 = AppUtils.getCustomColorLabel();
                int ai1[];
                PointF apointf1[];
                float af1[];
                if(!ReaderSettings.getInstance().isDayMode())
                {
                    ai1 = ReaderSettings.getNightCustomColors();
                    apointf1 = ReaderSettings.getNightCustomPoints();
                    af1 = ReaderSettings.getNightCustomPositions();
                } else
                {
                    ai1 = ReaderSettings.getDayCustomColors();
                    apointf1 = ReaderSettings.getDayCustomPoints();
                    af1 = ReaderSettings.getDayCustomPositions();
                }
                ReadSettingScheme.applyValues(s1, ai1[0], 2, null, ai1[1], apointf1, af1);
                (new Thread(new SchemeSaveTask(owner, s1))).start();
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
            // Positions outside the current mode's list are ignored, but the views below still
            // refresh.
            if(areadsettingscheme != null && areadsettingscheme.length > 0 && i < areadsettingscheme.length && i >= 0)
            {
                ReadSettingScheme.applyScheme(areadsettingscheme[i]);
            }
        }
        owner.schemeAdapter.notifyDataSetChanged();
        owner.schemeGrid.setSelection(i);
        owner.updateFontColorPreview();
        owner.updateDemoPanel();
        owner.daymodeValue.setText(AppUtils.normalizeColorLabel(ReaderSettings.getInstance().getDayScheme()));
        owner.nightmodeValue.setText(AppUtils.normalizeColorLabel(ReaderSettings.getInstance().getNightScheme()));
    }

    private final ThemeSettingPanel owner;
}
