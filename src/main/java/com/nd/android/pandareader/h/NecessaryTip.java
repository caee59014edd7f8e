/*
 * Supplies the necessary tip's texts from string resources: its own title, the necessary message,
 * a confirm button and an exit button.
 */
package com.nd.android.pandareader.h;

import android.content.Context;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

final class NecessaryTip extends BaseTip {

    public NecessaryTip(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        // The saved show flag is stored under this key, so changing it loses users' earlier
        // choice.
        return "necessary";
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_humoral);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_necessary);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.common_btn_confirm);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.button_exit);
    }
}
