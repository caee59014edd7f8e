/*
 * Opens the soft keyboard for the held view whenever this handler receives a message, on the
 * handler's thread.
 */
package com.nd.android.pandareader.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ViewHandler
  extends Handler
{
  private final View view;
  
  ViewHandler(View view)
  {
    this.view = view;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    AppUtils.showSoftInput(this.view);
  }
}
