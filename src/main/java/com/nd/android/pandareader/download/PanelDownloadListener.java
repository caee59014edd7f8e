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

    public final void onCancelled(int i, String s)
    {
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == i && panel.downloadData.getChannel().equals(s))
        {
            panel.finish();
        }
    }

    public final void onFailed(int i, String s)
    {
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == i && panel.downloadData.getChannel().equals(s))
        {
            panel.finish();
        }
    }

    public final void onPaused(int i, String s)
    {
    }

    public final void onProgressInt(int i, String s, int j)
    {
        // The null checks come before equals so that a panel with no data or no channel ignores
        // the event instead of throwing.
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == i && panel.downloadData.getChannel().equals(s))
        {
            // progress arrives in tenths of a percent
            float f = (float)j / 10F;
            // Example: j = 457 gives f = 45.7. The bar shows 45, because the cast truncates, and
            // the text shows "45.7%".
            panel.progressBar.setProgress((int)f);
            panel.progressText.setText((new StringBuilder()).append(f).append("%").toString());
        }
    }

    public final void onProgressLong(int i, String s, long l)
    {
    }

    public final void onProgressTotal(int i, String s, long l, long l1)
    {
    }

    public final void onResumed(int i, String s)
    {
    }

    public final void onStateChanged(int i, String s)
    {
        // Any state change for this download closes the panel, whatever the new state is.
        if (panel.downloadData != null && panel.downloadData.getChannel() != null && panel.downloadData.getPriority() == i && panel.downloadData.getChannel().equals(s))
        {
            panel.finish();
        }
    }
}
