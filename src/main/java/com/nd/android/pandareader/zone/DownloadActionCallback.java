/*
 * Serves as the ActionHandler listener for DownloadAnimHelper. Download data starts a bind to
 * DownloadManagerService and shows the download feedback. A failure hides the browser's loading
 * view.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.BaseBrowserActivity;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.zone.ndaction.ActionListener;

final class DownloadActionCallback extends ActionListener
{

    DownloadActionCallback(DownloadAnimHelper downloadanimhelper)
    {
        super();
        owner = downloadanimhelper;
    }

    @Override
    public final void onData(Object obj)
    {
        // The instanceof test also rejects null. pendingBind stops a second bind while one is
        // outstanding, and DownloadServiceConnector clears it after binding and unbinding.
        if(obj != null && (obj instanceof DownloadData) && !owner.pendingBind)
        {
            // downloadData is set before binding because the connector registers it once the
            // service comes up.
            owner.downloadData = (DownloadData)obj;
            ServiceController.getInstance().bindService(owner.activity.getApplicationContext(), DownloadManagerService.class, owner.serviceConnection);
            owner.pendingBind = true;
            DownloadAnimHelper.showDownloadFeedback(owner, owner.downloadData);
        }
    }

    @Override
    public final void onFailure()
    {
        super.onFailure();
        // Only browser activities have a zone loading view to hide; other activities get only the
        // base failure handling.
        if(owner.activity instanceof BaseBrowserActivity)
            ((BaseBrowserActivity)owner.activity).hideZoneLoading();
    }

    final DownloadAnimHelper owner;
}
