/*
 * Receives the SmartUpdate check result for UpdateCheckThread, hides the waiting indicator, then
 * forwards the update info to processUpdateInfo.
 */
package com.nd.android.pandareader.update;

import com.nd.android.smartupdate.CallbackListener;
import com.nd.android.smartupdate.Response;

final class UpdateResponseListener implements CallbackListener {

    private final UpdateInfo updateInfo;
    final UpdateCheckThread checkThread;

    UpdateResponseListener(UpdateCheckThread checkThread, UpdateInfo updateInfo) {
        this.checkThread = checkThread;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void onResult(Response response) {
        UpdateChecker.hideWaiting(checkThread.updater, checkThread.updater.showToast);
        int state = response.state;

        switch (state) {
            // State 1 falls through to state 2, so only these states pass the response on; any
            // other state passes null.
            case 1:

            case 2:
                UpdateChecker.processUpdateInfo(checkThread.updater, updateInfo, response);
                break;

            default:
                UpdateChecker.processUpdateInfo(checkThread.updater, updateInfo, null);
        }
    }
}
