/*
 * Passes each status of a loadDocument session to the transfer listener's onFinish, and does
 * nothing when no listener was given.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.StatusListener;

final class ProgressForwarder implements StatusListener
{
  private final TransferListener listener;

  ProgressForwarder(UrlDownloader downloader, TransferListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onStatus(int sessionId, int status)
  {
    if (this.listener == null)
      return;
    this.listener.onFinish(status);
  }
}
