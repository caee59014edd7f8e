package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * The title, line and progress rows match the clear-cache dialog's masks.
 */
public class DownloadPanelViewConfig extends ViewConfig
{
    protected DownloadPanelViewConfig()
    {
        super(false, new Object[][] {
                {R.id.alertTitle, 0, 2},
                {R.id.line, 0, 32},
                {R.id.downloadprogress, 0, 2048},
                {R.id.download_button, 0, 8},
                });
    }
}
