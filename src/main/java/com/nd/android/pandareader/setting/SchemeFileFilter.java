/*
 * Filters the listing of stored scheme folders, rejecting any name that AppUtils treats as the
 * custom colour label, so the custom scheme is not listed with the others.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.util.AppUtils;

import java.io.File;
import java.io.FilenameFilter;

final class SchemeFileFilter
    implements FilenameFilter
{

    SchemeFileFilter(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final boolean accept(File file, String s)
    {
        return !AppUtils.isCustomColorLabel(s);
    }

    private final ThemeSettingPanel owner;
}
