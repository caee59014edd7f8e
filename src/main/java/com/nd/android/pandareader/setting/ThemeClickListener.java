/*
 * Handles clicks on the day and night mode labels. When the keep-on-record option is set and a
 * power tip wants to show, the choice waits until the user confirms that tip. Otherwise the
 * clicked view's id goes straight to onThemeSelected.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.h.Tip;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;

final class ThemeClickListener
    implements android.view.View.OnClickListener
{

    ThemeClickListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void onClick(View view)
    {
        if(AdaptConfig.getInstance().isKeepOnRecord())
        {
            TipFactory tipfactory = new TipFactory(owner.activity);
            TipType tiptype = TipType.POWER;
            tipfactory.setType(tiptype);
            Tip tip = tipfactory.create();
            if(tip.shouldShow())
            {
                // The view id is captured now because the callback runs later, after the user
                // answers the tip.
                ThemeActionCallback themeoptioncallback = new ThemeActionCallback(owner, view.getId());
                tip.showTip(themeoptioncallback);
                // Returning here skips the direct call, so the theme is chosen only once, by the
                // callback.
                return;
            }
        }
        owner.onThemeSelected(view.getId());
    }

    private final ThemeSettingPanel owner;
}
