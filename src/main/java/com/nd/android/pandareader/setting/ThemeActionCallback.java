/*
 * Completes a deferred day or night choice after a tip. On confirm it passes the stored view id to
 * onThemeSelected; cancel and key presses do nothing.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.h.TipCallback;

final class ThemeActionCallback
    implements TipCallback
{

    ThemeActionCallback(ThemeSettingPanel themeSettingPanel, int viewId)
    {
        owner = themeSettingPanel;
        this.viewId = viewId;
    }

    public final void onCanceled()
    {
    }

    public final void onConfirmed()
    {
        owner.onThemeSelected(viewId);
    }

    public final void onKeyPressed(int i)
    {
    }

    private final ThemeSettingPanel owner;
    private final int viewId;
}
