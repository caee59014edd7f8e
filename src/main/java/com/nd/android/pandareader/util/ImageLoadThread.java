/*
 * Downloads a bitmap scaled to the given width and height on its own thread. It then posts the
 * bitmap to the given handler as message code 1, so the receiver uses it on the handler's thread.
 */
package com.nd.android.pandareader.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageLoadThread
  extends Thread
{
  private final int height;
  private final Handler handler;
  private final String url;
  private final int width;
  
  ImageLoadThread(String url, int width, int height, Handler handler)
  {
    this.url = url;
    this.width = width;
    this.height = height;
    this.handler = handler;
  }
  
  @Override
  public final void run()
  {
    Bitmap image = AppUtils.downloadScaledBitmap(this.url, this.width, this.height);
    // A failed download sends no message, so the receiver is never told of the failure.
    if (image != null) {
      Message message = this.handler.obtainMessage(1, image);
      this.handler.sendMessage(message);
    }
  }
}
