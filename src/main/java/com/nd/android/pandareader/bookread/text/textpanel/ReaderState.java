/*
 * Holds mutable state for a reader view: a message id (what, -1001 until set), a count, an index,
 * a Message, active and locked flags, and a pixel threshold fixed at construction.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;

public final class ReaderState
{
  private int what = -1001;

  private static int BASE_DP = 40;

  private int count = 0;

  private boolean active;

  private int threshold = 0;

  private boolean locked;

  private int index;

  private Message message;

  public ReaderState(Context context)
  {
    float factor = 1.0F;

    if (context != null) {
      factor = context.getResources().getDisplayMetrics().density;
    }

    // The threshold is 40 dp in pixels, rounded to the nearest; e.g. density 2.75 gives 110 and
    // density 1.5 gives 60. A null context treats density as 1, giving 40.
    this.threshold = (int)(BASE_DP * factor + 0.5F);
  }

  public int getThreshold() {
    return this.threshold;
  }

  public int getWhat() {
    return this.what;
  }

  public void setWhat(int what) {
    this.what = what;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return this.count;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return this.active;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public boolean isLocked() {
    return this.locked;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return this.index;
  }

  public void setMessage(Message message) {
    this.message = message;
  }

  public Message getMessage() {
    return this.message;
  }
}
