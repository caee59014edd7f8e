/*
 * Base LinearLayout for the speech panels. Each constructor calls ResourceHelper.getInstance with
 * the context before loadButtonDrawables, which uses the no-argument getInstance to fetch the
 * left, right and centre state-list button backgrounds for subclasses. It also keeps touch and
 * focus flags, an optional callback that notifyCallback asks to dismiss, and a speechBox whose
 * views clearListeners detaches together with this layout's own. onPrepare and onFinish are empty
 * hooks.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SpeechBaseLayout extends LinearLayout
{

      protected Drawable leftButton;
      protected Drawable rightButton;
      protected Drawable centerButton;
      protected boolean touchable;
      protected boolean focusable;
      /**
       * Clears the click listener and background of each direct child only; nested children are
       * left alone. It then removes all children and clears the group itself. It returns true only
       * if nothing threw, so a null group prints the exception and gives false.
       */
      protected static boolean clearChildListeners(ViewGroup viewgroup)
      {
        boolean cleared = false;
        try
        {
            int childCount = viewgroup.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++)
            {
                View childView = viewgroup.getChildAt(childIndex);
                childView.setOnClickListener(null);
                childView.setBackgroundDrawable(null);
            }

            viewgroup.removeAllViews();
            viewgroup.setOnClickListener(null);
            viewgroup.setBackgroundDrawable(null);
            cleared = true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        
        return cleared;
      }

	  private SpeechCallback callback = null;
     protected SpeechBoxLayout speechBox = null; 

	  public SpeechBaseLayout(Context context)
	  {
	    super(context);
	    leftButton = null;
	    rightButton = null;
	    centerButton = null;
	    // Both flags start out true until setTouchFlags changes them.
	    touchable = true;
	    focusable = true;
	    ResourceHelper.getInstance(context);
	    loadButtonDrawables();
	  }

	  public SpeechBaseLayout(Context context, AttributeSet attributeset)
	  {
	    super(context, attributeset);
	    leftButton = null;
	    rightButton = null;
	    centerButton = null;
	    touchable = true;
	    focusable = true;
	    ResourceHelper.getInstance(context);
	    loadButtonDrawables();
	  }

	  public void setCallback(SpeechCallback callback)
	  {
	    this.callback = callback;
	  }

	  public void setTouchFlags(boolean touchable, boolean focusable)
	  {
	    this.touchable = touchable;
	    this.focusable = focusable;
	  }

	  protected void onPrepare()
	  {
	  }

	  protected void onFinish()
	  {
	  }

	  protected boolean clearListeners()
	  {
	    boolean result = false;
	    
	    try
	    {
	      // A null speechBox only makes the helper print and return false, and that result is
	      // ignored, so this method still reports true.
	      clearChildListeners(speechBox);
	      clearChildListeners(this);
	      result = true;
	    }
	    catch (Exception exception1)
	    {
	      exception1.printStackTrace();
	    }
	    
	    
	    return result;
	  }

	  public void notifyCallback()
	  {
	    // Without a callback this does nothing.
	    if (null != callback)
	      callback.dismiss();
	  }

	  protected void loadButtonDrawables()
	  {
	        // Lookups run in order. If one fails, the earlier drawables are kept and this one and
	        // the later ones stay null from the constructor.
	        try
	        {
	        	leftButton = ResourceHelper.getInstance().getStateListDrawable(getContext(), "statelistbuttonleft");
	        	rightButton = ResourceHelper.getInstance().getStateListDrawable(getContext(), "statelistbuttonright");
	        	centerButton = ResourceHelper.getInstance().getStateListDrawable(getContext(), "statelistbutton");
	        }
	        catch (Exception exception)
	        {
	            exception.printStackTrace();
	        }
	  }
    
    
}
