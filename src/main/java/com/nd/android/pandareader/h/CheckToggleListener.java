/*
 * Flips the tapped view's selected state, which PositiveClickListener reads as the tip's "don't
 * show again" check.
 */
package com.nd.android.pandareader.h;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {

    final BaseTip tip;

    CheckToggleListener(BaseTip tip) {
        this.tip = tip;
    }

    @Override
    public final void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
