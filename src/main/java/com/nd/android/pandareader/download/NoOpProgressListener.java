/*
 * Status listener for file downloads that ignores every status it receives.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.StatusListener;

final class NoOpProgressListener implements StatusListener
{
  NoOpProgressListener(UrlDownloader downloader)
  {
  }

  @Override
  public final void onStatus(int sessionId, int status)
  {
  }
}
