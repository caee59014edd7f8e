/*
 * Thread that calls PyhConfigLoader.refreshConfig when started, keeping that work off the caller's
 * thread.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.zone.edit.PyhConfigLoader;

final class BackgroundWorker extends Thread {
   final Pandareader home;

   BackgroundWorker(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void run() {
      PyhConfigLoader.refreshConfig();
   }
}
