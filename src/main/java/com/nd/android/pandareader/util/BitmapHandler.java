/*
 * Puts a downloaded bitmap into the ImageView held by this handler, on the handler's thread. Any
 * message it receives is treated the same way, whatever its code.
 */
package com.nd.android.pandareader.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class BitmapHandler
  extends Handler
{
  private final ImageView imageView;
  
  BitmapHandler(ImageView imageView)
  {
    this.imageView = imageView;
  }
  
  /**
   * Bitmap download a success, refresh image
   */
  @Override
  public final void handleMessage(Message msg)
  {
    // The message object must be a Bitmap or this cast throws; the message code is not checked.
    this.imageView.setImageBitmap((Bitmap)msg.obj);
  }
}
