/*
 * Skin table for DownloadPanel, without defaults: title text, a divider line, the progress bar and
 * the download button.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class DownloadPanelViewConfig extends ViewConfig
{
    protected DownloadPanelViewConfig()
    {
        super(false, new Object[][] {
                {R.id.alertTitle, 0, SkinManager.MASK_TEXT},
                {R.id.line, 0, SkinManager.MASK_LINE},
                {R.id.downloadprogress, 0, SkinManager.MASK_PROGRESS},
                {R.id.download_button, 0, SkinManager.MASK_BUTTON},
                });
    }
}
