/*
 * Handles the result of a readuserdo action started by RightActionClickListener. Only the
 * old-status callback does anything: it refreshes the style layout of that listener's mix view.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

final class ActionResultListener implements ReaduserdoDataListener {
    final RightActionClickListener parent;

    ActionResultListener(RightActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onNewStatus(NdActionData actionData) {
    }

    @Override
    public final void onOldStatus(NdActionData actionData) {
        StyleWinMixFormView.refreshStyleLayout(parent.mixView);
    }
}
