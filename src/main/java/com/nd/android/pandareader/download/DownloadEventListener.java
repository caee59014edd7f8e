/*
 * Reacts to three kinds of service event for the download shown in the panel; the remaining
 * callbacks are empty. Integer progress moves the progress bar and writes a percentage text.
 * State-changed, cancelled and failed events close the panel. Each handler first checks that the
 * panel has data and an id, so events that arrive before the panel's download is set are ignored.
 */
package com.nd.android.pandareader.download;

import android.widget.TextView;

/**
 * Updates the download panel from service events; cancel and fail of its own task close it.
 */
final class DownloadEventListener extends DownloadClientStub
{
	DownloadEventListener(DownloadPanel downloadPanel)
    {
        panel = downloadPanel;
    }

    @Override
    public final void notifyFinished()
    {
    }

    @Override
    public final void onCancelled(int type, String id)
    {
        // The null checks on downloadData and its id come before equals, so an unset panel does
        // not throw.
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getId() != null) && (this.panel.downloadData.getDownloadType() == type) && (this.panel.downloadData.getId().equals(id)))
            this.panel.finish();
    }

    @Override
    public final void onFailed(int type, String id)
    {
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getId() != null) && (this.panel.downloadData.getDownloadType() == type) && (this.panel.downloadData.getId().equals(id)))
            this.panel.finish();
    }

    @Override
    public final void onPaused(int type, String id)
    {
    }

    @Override
    public final void onProgressInt(int type, String id, int progress)
    {
        // Events are matched to the panel's task by type code and id; events for other tasks
        // do nothing.
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getId() != null) && (this.panel.downloadData.getDownloadType() == type) && (this.panel.downloadData.getId().equals(id)))
        {
            this.panel.progressBar.setProgress(progress);
            TextView localTextView = this.panel.progressText;
            // Progress is in tenths of a percent, e.g. 537 becomes "53.7" and is shown as "53.7%".
            String percentText = String.valueOf(progress / 10.0F);
            localTextView.setText(percentText + "%");
        }
    }

    @Override
    public final void onProgressLong(int type, String id, long progress)
    {
    }

    @Override
    public final void onProgressTotal(int type, String id, long progress, long total)
    {
    }

    @Override
    public final void onResumed(int type, String id)
    {
    }

    @Override
    public final void onStateChanged(int type, String id)
    {
        // A state change for the panel's own task closes the panel, as a cancel or a failure does.
        if ((this.panel.downloadData != null) && (this.panel.downloadData.getId() != null) && (this.panel.downloadData.getDownloadType() == type) && (this.panel.downloadData.getId().equals(id)))
            this.panel.finish();
    }

    final DownloadPanel panel;
}
