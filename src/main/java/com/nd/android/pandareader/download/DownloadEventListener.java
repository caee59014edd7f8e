package com.nd.android.pandareader.download;

import android.widget.TextView;

/**
 * Updates the download panel from service events; cancel and fail of its own task close it.
 */
final class DownloadEventListener extends DownloadClientStub
{
	DownloadEventListener(DownloadPanel paramDownloadPanel)
    {
        panel = paramDownloadPanel;
    }

    @Override
    public final void notifyFinished()
    {
    }

    @Override
    public final void onCancelled(int paramInt, String paramString)
    {
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getChannel() != null) && (this.panel.downloadData.getPriority() == paramInt) && (this.panel.downloadData.getChannel().equals(paramString)))
            this.panel.finish();
    }

    @Override
    public final void onFailed(int paramInt, String paramString)
    {
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getChannel() != null) && (this.panel.downloadData.getPriority() == paramInt) && (this.panel.downloadData.getChannel().equals(paramString)))
            this.panel.finish();
    }

    @Override
    public final void onPaused(int paramInt, String paramString)
    {
    }

    @Override
    public final void onProgressInt(int paramInt1, String paramString, int paramInt2)
    {
        // Events are matched to the panel's task by type code and channel; events for other tasks
        // do nothing.
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getChannel() != null) && (this.panel.downloadData.getPriority() == paramInt1) && (this.panel.downloadData.getChannel().equals(paramString)))
        {
            this.panel.progressBar.setProgress(paramInt2);
            TextView localTextView = this.panel.progressText;
            // Progress is in tenths of a percent, e.g. 457 shows as "45.7%".
            String localObject = String.valueOf(paramInt2 / 10.0F);
            localTextView.setText(localObject + "%");
        }
    }

    @Override
    public final void onProgressLong(int paramInt, String paramString, long paramLong)
    {
    }

    @Override
    public final void onProgressTotal(int paramInt, String paramString, long paramLong1, long paramLong2)
    {
    }

    @Override
    public final void onResumed(int paramInt, String paramString)
    {
    }

    @Override
    public final void onStateChanged(int paramInt, String paramString)
    {
        // Any state change for this task closes the panel.
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getChannel() != null) && (this.panel.downloadData.getPriority() == paramInt) && (this.panel.downloadData.getChannel().equals(paramString)))
            this.panel.finish();
    }

    final DownloadPanel panel;
}
