package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ShareTargetPanel  extends ViewConfig {
    @SuppressWarnings("boxing")
    protected ShareTargetPanel(){
        // Every share target button uses the same flag, 8, so adding a target means adding one
        // more row with 0 and 8.
        super(false, new Object[][]{
                {R.id.share_to_sina,0,8},
                {R.id.share_to_tengxun, 0, 8},
                {R.id.share_to_souhu, 0, 8},
                {R.id.share_to_msg, 0, 8},
                {R.id.share_to_email, 0, 8},
                {R.id.share_to_weixin, 0, 8},
                {R.id.share_to_weixin_circle, 0, 8},
                {R.id.share_to_qq, 0, 8},
        });
    }
}
