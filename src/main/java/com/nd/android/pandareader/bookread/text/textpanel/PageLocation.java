/*
 * A page index and an offset within that page, both starting at zero.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

public final class PageLocation{
   public int index;
   public float offset;
   final TextDraw owner;
   public PageLocation(TextDraw draw){
	owner=draw;
	this.index=0;
	this.offset=0.0F;
    }
}
