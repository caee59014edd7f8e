/*
 * Receives the result of the sign-in reward action that SignInAnimationListener starts; neither
 * callback changes the form or any other state, whatever status arrives.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

final class SignInActionListener implements ReaduserdoDataListener {

    final SignInAnimationListener owner;

    SignInActionListener(SignInAnimationListener signInAnimationListener) {
        this.owner = signInAnimationListener;
    }

    public final void onOldStatus(NdActionData data) {
    }

    public final void onNewStatus(NdActionData data) {
        if (data != null && data.isActionNewStatus) {
        }
    }
}
