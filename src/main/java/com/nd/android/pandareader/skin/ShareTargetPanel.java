/*
 * Supplies ViewConfig eight share_to_ rows, every one with MASK_BUTTON and 0 in the middle column,
 * with false as the first argument.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ShareTargetPanel  extends ViewConfig {
    /**
     * The boxing warning is silenced because the int ids and masks become Object cells.
     */
    @SuppressWarnings("boxing")
    protected ShareTargetPanel(){
        super(false, new Object[][]{
                {R.id.share_to_sina,0,SkinManager.MASK_BUTTON},
                {R.id.share_to_tengxun, 0, SkinManager.MASK_BUTTON},
                {R.id.share_to_souhu, 0, SkinManager.MASK_BUTTON},
                {R.id.share_to_msg, 0, SkinManager.MASK_BUTTON},
                {R.id.share_to_email, 0, SkinManager.MASK_BUTTON},
                {R.id.share_to_weixin, 0, SkinManager.MASK_BUTTON},
                {R.id.share_to_weixin_circle, 0, SkinManager.MASK_BUTTON},
                {R.id.share_to_qq, 0, SkinManager.MASK_BUTTON},
        });
    }
}
