/*
 * Reports an action status from a callback bundle to the action's listener. It takes the
 * "action_data" value as NdActionData when it has that type. Data whose new-status flag is set
 * goes to onNewStatus, and everything else goes to onOldStatus.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Bundle;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.netprotocol.NdActionData;

import java.io.Serializable;

final class ReaduserdoCallback implements BundleCallback {
    final ReaduserdoNdAction action;

    ReaduserdoCallback(ReaduserdoNdAction action){
        this.action = action;
    }

    @Override
    public Object call(Bundle data) {
        // Nothing is reported when there is no listener or no bundle.
        if (action.listener != null && data != null) {
            Serializable extra = data.getSerializable("action_data");
            NdActionData actionData = null;
            if (extra != null && extra instanceof NdActionData) {
                actionData = (NdActionData) extra;
            }
            if (actionData != null && actionData.isActionNewStatus) {
                action.listener.onNewStatus(actionData);
            } else {
                // Reached with a null argument when the bundle holds no NdActionData.
                action.listener.onOldStatus(actionData);
            }
        }
        return null;
    }
}
