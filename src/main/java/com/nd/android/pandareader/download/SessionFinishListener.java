/*
 * On a finish event of a loadDocument session, it reports onError with code 0 to the callback,
 * which ResponseCallback turns into result code -9. It then calls the transfer listener's onPause
 * and resets retry state.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.FinishListener;

final class SessionFinishListener implements FinishListener
{
  private final UrlDownloader owner;
  private final DownloadCallback callback;
  private final TransferListener listener;

  SessionFinishListener(UrlDownloader owner, DownloadCallback callback, TransferListener listener)
  {
    this.owner = owner;
    this.callback = callback;
    this.listener = listener;
  }

  @Override
  public final void onFinish(int sessionId)
  {
    if (this.callback != null)
    {
      this.callback.onError(0, null);
    }
    if (this.listener != null)
    {
      this.listener.onPause();
    }
    this.owner.resetRetry();
  }
}
