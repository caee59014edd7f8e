package com.nd.android.pandareader.download;

/**
 * Updates or closes the panel only for events whose type and id match the panel's download.
 * Events for other downloads are ignored.
 */
final class PanelDownloadListener extends DownloadClientStub
{

    final NewDownloadPanel panel;

    PanelDownloadListener(NewDownloadPanel newdownloadpanel)
    {
        panel = newdownloadpanel;
    }

    public final void notifyFinished()
    {
    }

    public final void onCancelled(int type, String id)
    {
        if (panel.downloadData != null && panel.downloadData.getId() != null && panel.downloadData.getDownloadType() == type && panel.downloadData.getId().equals(id))
        {
            panel.finish();
        }
    }

    public final void onFailed(int type, String id)
    {
        if (panel.downloadData != null && panel.downloadData.getId() != null && panel.downloadData.getDownloadType() == type && panel.downloadData.getId().equals(id))
        {
            panel.finish();
        }
    }

    public final void onPaused(int type, String id)
    {
    }

    public final void onProgressInt(int type, String id, int progress)
    {
        // The null checks come before equals so that a panel with no data or no id ignores
        // the event instead of throwing.
        if (panel.downloadData != null && panel.downloadData.getId() != null && panel.downloadData.getDownloadType() == type && panel.downloadData.getId().equals(id))
        {
            // progress arrives in tenths of a percent
            float percent = (float)progress / 10F;
            // Example: progress = 457 gives percent = 45.7. The bar shows 45, because the cast truncates, and
            // the text shows "45.7%".
            panel.progressBar.setProgress((int)percent);
            panel.progressText.setText((new StringBuilder()).append(percent).append("%").toString());
        }
    }

    public final void onProgressLong(int type, String id, long progress)
    {
    }

    public final void onProgressTotal(int type, String id, long progress, long total)
    {
    }

    public final void onResumed(int type, String id)
    {
    }

    public final void onStateChanged(int type, String id)
    {
        // Any state change for this download closes the panel, whatever the new state is.
        if (panel.downloadData != null && panel.downloadData.getId() != null && panel.downloadData.getDownloadType() == type && panel.downloadData.getId().equals(id))
        {
            panel.finish();
        }
    }
}
