package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.os.Message;

/**
 * On the share activity's thread, code 0 (the max-size request failed) shows the error page and
 * code 1 updates the shake count.
 */
final class ShakeShareHandler extends Handler 
{
  ShakeShareHandler(ShakeShareActivity activity)
  {
  	this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch(message.what)
    {
    case 0:
    	activity.showErrorPage();
      break;

    case 1:
    	activity.updateShakeCount();
      break;

    default:
      super.handleMessage(message);
      break;
    }
  }
  
  final ShakeShareActivity activity;
}
