/*
 * Maps the scanner's sync progress onto the second half of the bar and uses the same token gate as
 * the first phase.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.sync.DownloadListener;

final class SecondPhaseListener
  implements DownloadListener
{
  final Synchronizer synchronizer;

  SecondPhaseListener(Synchronizer synchronizer)
  {
    this.synchronizer = synchronizer;
  }

  @Override
  public final void onProgress(int progress)
  {
    int i = progress;
    if (synchronizer.callback != null) {
      // The offset applies only when the first phase stored a nonzero value, so 60 becomes 80;
      // otherwise the raw value is passed through.
      if (synchronizer.progress != 0) {
        i = (int)(50.0F * progress / 100.0F) + 50;
      }
      synchronizer.callback.onProgress(i);
    }
  }

  @Override
  public final void onStart() {
    Synchronizer.takeToken();
  }

  @Override
  public final void onFinish() {
    Synchronizer.addToken();
  }
}
