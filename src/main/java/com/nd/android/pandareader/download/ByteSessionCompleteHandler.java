/*
 * Ends a byte download session. With error code 0 it hands the session's ResponseBuffer and the
 * collected chunk text to the callback's onComplete; otherwise it passes the code to onError.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ResponseBuffer;
import com.nd.net.http.SessionCompleteListener;

final class ByteSessionCompleteHandler
  implements SessionCompleteListener
{
  private final UrlDownloader owner;
  private final DownloadCallback callback;
  private final StringBuilder builder;
  private final ResponseBuffer response;

  ByteSessionCompleteHandler(UrlDownloader owner, DownloadCallback callback, ResponseBuffer response, StringBuilder builder)
  {
    this.owner = owner;
    this.callback = callback;
    this.builder = builder;
      this.response = response;
  }

  @Override
  public final void onSessionComplete(int sessionId, int errorCode)
  {
    if (this.callback != null)
      if (errorCode == 0)
      {
          this.callback.onComplete(this.response, this.builder.toString());
      } else {
          this.callback.onError(errorCode, null);
      }
    // Retry state is reset and the session item deleted whatever the error code, and even when
    // there is no callback.
    this.owner.resetRetry();
    DownloadUtils.deleteItem(sessionId);
  }
}
