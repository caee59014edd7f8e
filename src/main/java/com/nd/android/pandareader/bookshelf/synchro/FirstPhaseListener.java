/*
 * Maps upload progress onto the first half of the sync bar and gates each upload on the token
 * queue that Synchronizer shares.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.sync.DownloadListener;

final class FirstPhaseListener
  implements DownloadListener
{
  final Synchronizer synchronizer;

  FirstPhaseListener(Synchronizer synchronizer)
  {
    this.synchronizer = synchronizer;
  }

  @Override
  public final void onProgress(int progress) {
    if (synchronizer.callback != null) {
      // Scales 0–100 to 0–50, so 60 becomes 30; a nonzero stored value is what later lets the
      // second phase offset its own progress.
      synchronizer.progress = ((int)(50.0F * progress / 100.0F));
      synchronizer.callback.onProgress(synchronizer.progress);
    }
  }

  @Override
  public final void onStart() {
    // Blocks while the token queue is empty.
    Synchronizer.takeToken();
  }

  @Override
  public final void onFinish() {
    Synchronizer.addToken();
  }
}
