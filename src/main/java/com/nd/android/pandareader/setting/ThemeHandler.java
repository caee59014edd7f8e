/*
 * Rebuilds the theme panel's scheme data on the main thread when it receives message 0, then
 * rebinds the grid. Other messages are ignored, and errors are logged.
 */
package com.nd.android.pandareader.setting;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

final class ThemeHandler extends Handler
{

    ThemeHandler(ThemeSettingPanel themeSettingPanel)
    {
        super();
        owner = themeSettingPanel;
    }

    public final void handleMessage(Message message)
    {
        if(message.what == 0)
        {
            try
            {
                // This call must come first, because it creates the adapter that
                // updateTitleAndAdapter installs.
                owner.refreshSchemes();
                owner.updateTitleAndAdapter();
                return;
            }
            catch(Throwable throwable)
            {
                Logger.error(throwable);
            }
        }
    }

    private final ThemeSettingPanel owner;
}
