/*
 * Closes a LoadingIndicator: any message this handler receives calls its owner's dismiss on the
 * handler's own thread.
 */
package com.nd.android.pandareader.util;

import android.os.Handler;
import android.os.Message;

final class DismissHandler
  extends Handler
{
  final LoadingIndicator owner;
  
  DismissHandler(LoadingIndicator owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    this.owner.dismiss();
  }
}
