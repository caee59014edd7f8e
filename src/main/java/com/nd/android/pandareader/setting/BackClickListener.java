/*
 * Handles the back button by asking the owning theme panel to close its scheme panel. Any error is
 * logged and not rethrown.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;

final class BackClickListener
    implements android.view.View.OnClickListener
{

    BackClickListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void onClick(View view)
    {
        try
        {
            // Passing false runs the closing branch, which starts the slide-out animation and
            // later refreshes the scheme lists.
            owner.switchThemePanel(false);
            return;
        }
        catch(Throwable throwable)
        {
            Logger.error(throwable);
        }
    }

    private final ThemeSettingPanel owner;
}
