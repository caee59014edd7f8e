/*
 * Holds a size, an enabled flag and a label, with the TextDraw that owns them.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

public final class LineDecor{
   public float size=0.0F;
   public boolean enabled=false;
   public String label;
   final TextDraw owner;
   public LineDecor(TextDraw textDraw,boolean e,float s,String l){
   	owner=textDraw;
	enabled=e;
	size=s;
	label=l;
    }
}
