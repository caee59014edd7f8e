/*
 * Runs behind the wait dialog started by refresh. It reinstalls the default schemes, reloads the
 * scheme list from storage, and loads the active mode's scheme. It then posts message 0 so
 * ThemeHandler rebuilds the grid on the main thread.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;

final class SchemeLoadTask
    implements Runnable
{

    SchemeLoadTask(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void run()
    {
        owner.restoreDefaultSchemes();
        owner.schemes = owner.loadSchemes();
        try
        {
            String scheme;
            if(ReaderSettings.getInstance().isDayMode())
            {
                scheme = ReaderSettings.getInstance().getDayScheme();
            } else
            {
                scheme = ReaderSettings.getInstance().getNightScheme();
            }
            FileUtils.loadScheme(scheme);
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
        // This is sent after the try block, so a failed scheme load still leads to a grid rebuild.
        owner.handler.sendEmptyMessage(0);
    }

    private final ThemeSettingPanel owner;
}
