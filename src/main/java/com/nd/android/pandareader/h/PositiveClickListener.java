/*
 * On the positive button, stores whether the tip should show again and then calls onConfirmed.
 */
package com.nd.android.pandareader.h;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    final BaseTip tip;
    private final View checkBox;
    private final TipCallback callback;

    PositiveClickListener(BaseTip tip, View checkBox, TipCallback callback) {
        this.tip = tip;
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A missing check view counts as unticked, so setShowTip(true) keeps the tip showing; a
        // ticked one stores false, and shouldShow then returns false.
        boolean checked = checkBox == null ? false : checkBox.isSelected();
        tip.setShowTip(!checked);
        if (callback != null) {
            callback.onConfirmed();
        }
    }
}
