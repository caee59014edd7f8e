/*
 * Turns the connect statuses of a byte download into callback events. Status 0 is forwarded as
 * onProgress with the session id, and any other value is logged and passed on as the onError code,
 * so status 7 arrives as onError(7, null).
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ConnectStatusListener;
import com.nd.android.pandareaderlib.log.Logger;

final class ConnectStatusForwarder
  implements ConnectStatusListener
{
  private final DownloadCallback callback;

  ConnectStatusForwarder(UrlDownloader downloader, DownloadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onConnectStatus(int sessionId, int status)
  {
    if (status == 0)
    {
      if (this.callback == null)
        return;
      this.callback.onProgress(sessionId);
      return;
    }
    Logger.debug("sessionId = " + sessionId + ", connectStatus = " + status);
    if (this.callback != null)
    {
      this.callback.onError(status, null);
      return;
    }
  }
}
