/*
 * Saves a scheme under the given path on a background thread. Only after the save succeeds does it
 * mark the scheme as changed, so the next refresh drops its cached arrays. Failures are only
 * logged.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;

final class SchemeSaveTask
    implements Runnable
{

    SchemeSaveTask(ThemeSettingPanel themeSettingPanel, String path)
    {
        owner = themeSettingPanel;
        this.path = path;
    }

    public final void run()
    {
        try
        {
            FileUtils.saveScheme(path);
            ReaderSettings.getInstance().setSchemeChanged(true);
            return;
        }
        catch(Exception exception)
        {
            Logger.error(exception);
        }
    }

    private final ThemeSettingPanel owner;
    private final String path;
}
