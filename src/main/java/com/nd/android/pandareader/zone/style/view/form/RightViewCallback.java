/*
 * Clears the pressed state of the right info and icon views inside a given view, but only while
 * the mix view records a touch on its right side.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.view.View;

import com.nd.android.pandareader.common.view.ViewActionListener;
import com.nd.android.wscc.R;

final class RightViewCallback implements ViewActionListener {
    final StyleWinMixFormView mixView;

    RightViewCallback(StyleWinMixFormView mixView) {
        this.mixView = mixView;
    }
    
    @Override
    public final void onView(View view) {
        if (mixView.touchOnRight) {
            // A null view is ignored.
            if (view != null) {
                StyleWinMixFormView.clearPressed(view.findViewById(R.id.rightInfo));
                StyleWinMixFormView.clearPressed(view.findViewById(R.id.rightIcon));
            }
        }
    }
}
