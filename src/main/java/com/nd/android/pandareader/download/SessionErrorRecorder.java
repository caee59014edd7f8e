/*
 * Handles a failed file download session. For a nonzero error code it reports the code and
 * exception to the callback, logs them, resets retry state and deletes the session item. Error
 * code 0 is ignored entirely, so nothing is reset or deleted.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.SessionErrorListener;
import com.nd.android.pandareaderlib.log.Logger;

final class SessionErrorRecorder
  implements SessionErrorListener
{
  private final UrlDownloader owner;
  private final DownloadCallback callback;

  SessionErrorRecorder(UrlDownloader owner, DownloadCallback downloadCallback)
  {
    this.owner = owner;
    this.callback = downloadCallback;
  }

  @Override
  public final void onSessionError(int sessionId, int errorCode, Exception exception)
  {
    if (errorCode != 0)
    {
      if (this.callback != null)
      {
        this.callback.onError(errorCode, exception);
      }
      Logger.debug("sessionId = " + sessionId + ", errorCode = " + errorCode);
      Logger.error(exception);
      this.owner.resetRetry();
      DownloadUtils.deleteItem(sessionId);
    }
  }
}
