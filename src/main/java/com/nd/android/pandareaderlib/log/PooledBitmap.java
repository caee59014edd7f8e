/*
 * Wraps one pooled bitmap together with an in-use flag. The constructor allocates the bitmap at
 * the requested size. obtain reallocates it when the size differs or the bitmap is missing,
 * retrying once after garbage collection, then clears its pixels and marks it lent. release only
 * resets the flags.
 */
package com.nd.android.pandareaderlib.log;

import android.graphics.Bitmap;

final class PooledBitmap
{
  final BitmapPool pool;
  /**
   * Package-visible so BitmapPool can inspect and recycle it directly. It is null after a failed
   * allocation in obtain.
   */
  Bitmap bitmap;
  private boolean inUse;
  private int tag;

  public PooledBitmap(BitmapPool p, int width, int height)
  {
    this.pool= p;
    this.inUse= false;
    Logger.info("Create bitmap with" + " width=" + width + ",height=" + height);

    // Allocation failure is not caught here, so it propagates out of lend.
    this.bitmap= Bitmap.createBitmap(width, height, BitmapPool.PIXEL_CONFIG);
  }

  public final boolean isInUse()
  {
    return inUse;
  }

  public final Bitmap obtain(int width, int height)
  {
    Bitmap result= null;
    // For example, a 480x800 bitmap asked for at 480x854 is recycled and replaced, while a
    // matching size is reused without allocating.
    if (bitmap != null && ((bitmap.getWidth() != width) || (bitmap.getHeight() != height)))
    {
      try
      {
        bitmap.recycle();
      }
      catch (Throwable err)
      {
        Logger.error(err);
      }
      finally
      {
        // Cleared in finally so that a failed recycle still leads to a fresh allocation.
        bitmap= null;
      }

      Logger.info("Create bitmap with width=" + width + ",height=" + height);
      try
      {
        bitmap= Bitmap.createBitmap(width, height, BitmapPool.PIXEL_CONFIG);
      }
      catch (Throwable Error)
      {
        // Retries once after requesting garbage collection. On a second failure, inUse stays
        // unchanged and the next obtain takes the null branch below.
        System.gc();
        System.gc();
        System.gc();
        
        try
        {
          bitmap= Bitmap.createBitmap(width, height, BitmapPool.PIXEL_CONFIG);
        }
        catch (Throwable e)
        {
          bitmap= null;
          Logger.info("Bitmap lend() Out of memery");
          return result;
        }
      }
    }
    else if (bitmap == null)
    {
      Logger.info("Create bitmap with width=" + width + ",height=" + height);
      try
      {
        bitmap= Bitmap.createBitmap(width, height, BitmapPool.PIXEL_CONFIG);
      }
      catch (Throwable err)
      {
        System.gc();
        System.gc();
        System.gc();
        
        try
        {
          bitmap= Bitmap.createBitmap(width, height, BitmapPool.PIXEL_CONFIG);
        }
        catch (Throwable Error)
        {
          bitmap= null;
          Logger.info("Bitmap lend() Out of memery");
          return result;
        }
      }
    }

    // Wipes pixels left over from the previous lend; with the alpha-less RGB_565 config the result
    // is black.
    bitmap.eraseColor(0x00000000);
 
    result= bitmap;
    // Set only after a bitmap has been obtained successfully.
    inUse= true;
    return result;
  }

  public final void release()
  {
    inUse= false;
    tag= 0;
  }
}
