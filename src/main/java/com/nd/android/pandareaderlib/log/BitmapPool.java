/*
 * Keeps up to five reusable RGB_565 bitmaps in a fixed slot array behind one shared instance. lend
 * picks a slot, either an existing idle wrapper or, failing that, a new wrapper in the first empty
 * slot, and then has that wrapper resize or recreate its bitmap and mark itself in use. Bitmaps
 * become lendable again only after releaseAll clears every wrapper's in-use flag. recycleUnused
 * and trimPool free memory only when all five slots hold live, idle bitmaps. hasAliveBitmap and
 * getAvailableHeight only read the slots.
 */
package com.nd.android.pandareaderlib.log;

import android.graphics.Bitmap;

public final class BitmapPool
{
  /**
   * Created eagerly when the class loads, and the constructor is private, so every caller shares
   * these slots.
   */
  private static BitmapPool INSTANCE= new BitmapPool();
  private final static int POOL_SIZE= 5;
  public final static int KERNEL_POOL_SIZE= 3;

  /**
   * RGB_565 stores two bytes per pixel and has no alpha channel.
   */
  public final static Bitmap.Config PIXEL_CONFIG= Bitmap.Config.RGB_565; 

  /**
   * A null entry means the slot was never filled or was emptied by recycleUnused or trimPool.
   */
  private PooledBitmap[] slots= new PooledBitmap[POOL_SIZE];

  
  public final static BitmapPool getInstance()
  {
    return INSTANCE;
  }

  /**
   * Counts every call to lend, including calls that return null.
   */
  private volatile long lendCount= 0;

  public final long getLendCount()
  {
    return lendCount;
  }
  
  private BitmapPool()
  {
  }

  public final Bitmap lend(int bookpageWidth, int bookpageHeight)
  {
    lendCount++;
    Logger.info("Lend BitMap from pool ..................................................................");
    int count= POOL_SIZE;
    PooledBitmap bmp= null;
    boolean isFound= false;
    // First pass: reuse an allocated wrapper that is idle. For example, if slots 0 and 1 are lent
    // and slot 2 is idle, slot 2 is chosen even when slots 3 and 4 are empty.
    for(int i= 0; (i < count) && (isFound == false); i++)
    {
      if (slots[i] != null)
      {
        if (slots[i].isInUse() == false)
        {
          Logger.info("Lend out a initialed and notLended statedBitmap at position=" + i + "!");
          bmp= slots[i];
          isFound= true;
          break;
        }
      }
    }
    // Second pass: runs only when no idle wrapper exists, and allocates into the first empty slot.
    for(int i= 0; (i < count) && (isFound == false); i++)
    {
      if (slots[i] == null)
      {
        Logger.info("Lend out a noInitial StateBitmap at position=" + i + "!");
        slots[i]= new PooledBitmap(this, bookpageWidth, bookpageHeight);
        
      	if(slots[i] == null){
      		Logger.error("Cetate bitmap fail...");
      		return null;
      	}
      	
        bmp= slots[i];
        isFound= true;
        break;
      }
    }
    // bmp stays null when all five slots are filled and lent. obtain can also return null if
    // allocation fails twice.
    if(bmp != null){
    	return bmp.obtain(bookpageWidth, bookpageHeight);
    }
    else{
    	Logger.debug("PandaReader Error NULL POINT");
    	return null;
    }
  }

  public final boolean hasAliveBitmap()
  {
    boolean result= false;
    int count= POOL_SIZE;
    for(int i= 0; i < count; i++)
    {
      if (slots[i] != null)
      {
        // A bitmap counts as alive even while it is lent out.
        if ((slots[i].bitmap != null) && (slots[i].bitmap.isRecycled() == false))
        {
          result= true;
          break;
        }
      }
    }
    return result;
  }

  public final int getAvailableHeight()
  {
    // Height of the first idle live bitmap, or 0 when none exists.
    int result= 0;
    int count= POOL_SIZE;
    for(int i= 0; i < count; i++)
    {
      if (slots[i] != null)
      {
        if ((slots[i].isInUse() == false) && (slots[i].bitmap != null) && (slots[i].bitmap.isRecycled() == false))
        {
          result= slots[i].bitmap.getHeight();
          break;
        }
      }
    }
    return result;
  }

  public final void recycleUnused()
  {
    boolean isPostponed= true;
    int count= POOL_SIZE;
    // Only recycle when every slot holds a live bitmap that is not lent out
    for(int i= 0; i < count; i++)
    {
      if ((slots[i] == null) || (slots[i].bitmap == null) || (slots[i].bitmap.isRecycled()) || (slots[i].isInUse()))
      {
        isPostponed= false;
        break;
      }
    }

    // The check above passed, so every slot qualifies here, and all five slots end up null.
    if (isPostponed)
    {
      for(int i= 0; i < count; i++)
      {
        if (slots[i] != null)
        {
          if ((slots[i].bitmap != null) && (slots[i].bitmap.isRecycled() == false) && (slots[i].isInUse() == false))
          {
            slots[i].bitmap.recycle();
            slots[i]= null;
          }
        }
      }
      System.gc();
    }
  }

  public final void trimPool()
  {
    boolean isPostponed= true;
    int count= POOL_SIZE;
    // Only trim when every slot holds a live bitmap that is not lent out
    for(int i= 0; i < count; i++)
    {
      if ((slots[i] == null) || (slots[i].bitmap == null) || (slots[i].bitmap.isRecycled()) || (slots[i].isInUse()))
      {
        isPostponed= false;
        break;
      }
    }
    if (isPostponed)
    {
      // Frees only slots 0 to 2 and keeps slots 3 and 4. The next lend then reuses slot 3 before
      // it refills the emptied slots.
      count= KERNEL_POOL_SIZE;
      for(int i= 0; i < count; i++)
      {
        if (slots[i] != null)
        {
          if ((slots[i].bitmap != null) && (slots[i].bitmap.isRecycled() == false)	&& (slots[i].isInUse() == false))
          {
            slots[i].bitmap.recycle();
            slots[i]= null;
          }
        }
      }
      System.gc();
    }
  }

  public final void releaseAll()
  {
    int count= POOL_SIZE;
    for(int i= 0; i < count; i++)
    {
      PooledBitmap tmpBitmap= slots[i]; 
      if (tmpBitmap != null)
      {
        // Only clears the in-use flag and tag; the bitmap stays allocated for reuse.
        tmpBitmap.release();
      }
    }
  }

  /**
   * Same as lend, including the null result when nothing can be lent.
   */
  public final Bitmap createBitmap(int width, int height)
  {
    return lend(width, height);
  }
}
