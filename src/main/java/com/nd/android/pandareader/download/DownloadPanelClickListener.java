/*
 * Click handler for the download panel's two buttons. download_button closes the panel, and
 * exit_button asks the bound service to cancel the panel's task. Clicks on any other view do
 * nothing.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class DownloadPanelClickListener
    implements View.OnClickListener
{

	DownloadPanelClickListener(DownloadPanel paramDownloadPanel)
    {
        panel = paramDownloadPanel;
    }

    @Override
    public final void onClick(View paramView)
    {
        switch (paramView.getId())
        {
        // The exit button cancels the panel's task through the service instead of closing the
        // panel; a remote failure is only logged.
        case R.id.exit_button:
            try
            {
                // serviceManager is only set once the service connection has been bound; before
                // that, the exit button has no effect.
                if (panel.serviceManager != null)
                {
                    panel.serviceManager.cancelTask(panel.downloadData.getDownloadType(), panel.downloadData.getId());
                }
            }
            catch (RemoteException localRemoteException)
            {
                Logger.error(localRemoteException);
            }
            break;
        case R.id.download_button:
            this.panel.finish();
            break;
        default:
            break;
        }
    }

    final DownloadPanel panel;
}
