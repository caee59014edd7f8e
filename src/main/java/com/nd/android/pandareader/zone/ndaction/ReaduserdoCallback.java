package com.nd.android.pandareader.zone.ndaction;

import android.os.Bundle;

import com.nd.android.pandareader.common.BundleCallback;
import com.nd.netprotocol.NdActionData;

import java.io.Serializable;

/**
 * Passes the bundle's action_data to the listener, or null when it is missing or of another type.
 */
final class ReaduserdoCallback implements BundleCallback {
    final ReaduserdoNdAction action;

    ReaduserdoCallback(ReaduserdoNdAction action){
        this.action = action;
    }

    @Override
    public Object call(Bundle data) {
        if (action.listener != null && data != null) {
            Serializable s = data.getSerializable("action_data");
            NdActionData url = null;
            if (s != null && s instanceof NdActionData) {
                url = (NdActionData) s;
            }
            // The listener is still called with null when the bundle does not hold NdActionData.
            if (url != null && url.isActionNewStatus) {
                action.listener.onNewStatus(url);
            } else {
                action.listener.onOldStatus(url);
            }
        }
        return null;
    }
}
