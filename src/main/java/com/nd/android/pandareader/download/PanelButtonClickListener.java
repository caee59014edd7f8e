package com.nd.android.pandareader.download;

import android.os.RemoteException;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class PanelButtonClickListener
    implements android.view.View.OnClickListener
{

    final NewDownloadPanel panel;

    PanelButtonClickListener(NewDownloadPanel newdownloadpanel)
    {
        panel = newdownloadpanel;
    }

    /**
     * The left button cancels this panel's download. The right button closes the panel without
     * cancelling.
     */
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            break;

        case R.id.btn_left: 
            try
            {
                // The download is identified by its type code together with its id. Both
                // are read through the remote data object, so each read is a separate binder call
                // that can throw.
                if (panel.serviceManager != null)
                {
                    panel.serviceManager.cancelTask(panel.downloadData.getDownloadType(), panel.downloadData.getId());
                }
                return;
            }
            catch (RemoteException remoteexception)
            {
                // After a failed cancel the panel stays open. Only the log records the failure.
                Logger.error(remoteexception);
            }
            break;

        case R.id.btn_right: 
            panel.finish();
            break;
        }
    }
}
