package com.nd.android.pandareader.download;

/**
 * Updates or closes the panel only for events whose id and channel match the panel's download.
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

    public final void onCancelled(int downloadItemId, String url)
    {
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == downloadItemId && panel.downloadData.getChannel().equals(url))
        {
            panel.finish();
        }
    }

    public final void onFailed(int downloadItemId, String url)
    {
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == downloadItemId && panel.downloadData.getChannel().equals(url))
        {
            panel.finish();
        }
    }

    public final void onPaused(int downloadItemId, String url)
    {
    }

    public final void onProgressInt(int downloadItemId, String url, int progress)
    {
        // The null checks come before equals so that a panel with no data or no channel ignores
        // the event instead of throwing.
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == downloadItemId && panel.downloadData.getChannel().equals(url))
        {
            // progress arrives in tenths of a percent
            float percent = (float)progress / 10F;
            // Example: progress = 457 gives percent = 45.7. The bar shows 45, because the cast truncates, and
            // the text shows "45.7%".
            panel.progressBar.setProgress((int)percent);
            panel.progressText.setText((new StringBuilder()).append(percent).append("%").toString());
        }
    }

    public final void onProgressLong(int downloadItemId, String url, long progress)
    {
    }

    public final void onProgressTotal(int downloadItemId, String url, long progress, long total)
    {
    }

    public final void onResumed(int downloadItemId, String url)
    {
    }

    public final void onStateChanged(int downloadItemId, String url)
    {
        // Any state change for this download closes the panel, whatever the new state is.
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == downloadItemId && panel.downloadData.getChannel().equals(url))
        {
            panel.finish();
        }
    }
}
