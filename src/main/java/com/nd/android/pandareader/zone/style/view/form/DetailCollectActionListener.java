/*
 * Keeps the collect button in step with the state an action reports. The old status shows the add
 * label with the collect icon and sets collectFlag to 0. The new status shows the remove label
 * with the uncollect icon and sets collectFlag to 1.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;

final class DetailCollectActionListener implements ReaduserdoDataListener {

    final StyleDetailWebFormView view;

    DetailCollectActionListener(StyleDetailWebFormView view) {
        this.view = view;
    }

    @Override
    public final void onOldStatus(NdActionData data) {
        this.view.collectView.setText(R.string.add_collect);
        final Drawable d = this.view.getResources().getDrawable(R.drawable.book_collect);
        this.view.collectView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        this.view.collectFlag = 0;
        // Runs after the text and icon change, so the skin is applied to the button as it now
        // stands.
        SkinManager.getInstance().applySkin(this.view.collectView, false);
    }

    @Override
    public final void onNewStatus(NdActionData data) {
        this.view.collectView.setText(R.string.del_collect);
        final Drawable d = this.view.getResources().getDrawable(R.drawable.book_uncollect);
        this.view.collectView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        this.view.collectFlag = 1;
        SkinManager.getInstance().applySkin(this.view.collectView, false);
    }
}
