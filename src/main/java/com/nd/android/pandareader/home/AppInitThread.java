/*
 * Thread that runs ApplicationInit.autoLogin off the starting thread; with a null init, run does
 * nothing.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.ApplicationInit;

final class AppInitThread extends Thread {
   final Pandareader home;
   private final ApplicationInit init;

   AppInitThread(Pandareader home, ApplicationInit init) {
      this.home = home;
      this.init = init;
   }

   @Override
   public final void run() {
      super.run();
      if(this.init != null) {
         this.init.autoLogin();
      }

   }
}
