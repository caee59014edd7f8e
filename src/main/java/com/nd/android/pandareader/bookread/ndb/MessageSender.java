/*
 * Forwards a message code to messageHandler, and drops it while no handler is set.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;

final class MessageSender
{
  Handler messageHandler = null;
  
  public final void sendMessage(int what)
  {
    if (this.messageHandler != null)
      this.messageHandler.sendEmptyMessage(what);
  }
}
