package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 清除缓存
 */
public class ClearCacheViewConfig extends ViewConfig {
    /**
     * Reuses the dialog title and line IDs that also appear in DownloadPanelViewConfig.
     */
    protected ClearCacheViewConfig() {
        super(false, new Object[][] {
                { R.id.alertTitle, 0, 2 },
                { R.id.line, 0, 32 },
                { R.id.btn_clear_ok, 0, 8 },
                { R.id.pgb_clear, 0, 2048 },
                { R.id.btn_pg_cancel, 0, 8 }
            });
    }
}
