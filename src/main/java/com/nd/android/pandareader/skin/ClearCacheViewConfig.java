/*
 * Skin table for the clear-cache dialog, without defaults: title text, a divider line, the confirm
 * and cancel buttons, and the progress bar.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 清除缓存
 */
public class ClearCacheViewConfig extends ViewConfig {
    protected ClearCacheViewConfig() {
        super(false, new Object[][] {
                { R.id.alertTitle, 0, SkinManager.MASK_TEXT },
                { R.id.line, 0, SkinManager.MASK_LINE },
                { R.id.btn_clear_ok, 0, SkinManager.MASK_BUTTON },
                { R.id.pgb_clear, 0, SkinManager.MASK_PROGRESS },
                { R.id.btn_pg_cancel, 0, SkinManager.MASK_BUTTON }
            });
    }
}
