/*
 * BundleCallback that reports the bundle's action_data to the action's listener through
 * onNewStatus and returns null. It does nothing when either the listener or the bundle is null.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Bundle;

import com.nd.netprotocol.NdActionData;

import java.io.Serializable;

import com.nd.android.pandareader.common.BundleCallback;

final class ReaduserdoBundleCallbackThree implements BundleCallback
{

    ReaduserdoBundleCallbackThree(ReaduserdoNdAction action)
    {
        this.action = action;
    }

    @Override
    public final Object call(Bundle data)
    {
        if (action.listener != null && data != null) {
            Serializable nd_action_data = data.getSerializable("action_data");
            NdActionData newData = null;
            if(nd_action_data != null && (nd_action_data instanceof NdActionData)) {
                newData = (NdActionData)nd_action_data;
            }
            // Even when the entry is missing or not NdActionData, onNewStatus runs, receiving
            // null.
            action.listener.onNewStatus(newData);
        }
        return null;
    }

    final ReaduserdoNdAction action;
}
