/*
 * Supplies the location tip's texts from string resources: the important-notice title, the
 * location message, and permit and refuse buttons.
 */
package com.nd.android.pandareader.h;

import android.content.Context;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

final class LocationTip extends BaseTip {

    public LocationTip(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // The saved show flag is stored under this key, so changing it loses users' earlier
        // choice.
        return "location";
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_location);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.tip_pos_btn_permit);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.tip_neg_btn_refuse);
    }
}
