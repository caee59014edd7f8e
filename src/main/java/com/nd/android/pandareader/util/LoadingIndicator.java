/*
 * Shows a waiting view as a separate window through the WindowManager, in a full-size or a small
 * layout, and can run a task on a background thread while that view is up. runWithIndicator shows
 * the view, starts a TaskThread that runs the task, and the TaskThread sends message 0 to a
 * DismissHandler, which calls dismiss. The builder-style setters must be called before
 * showIndicator, because it reads modal, fullScreen and labelRes when it builds the layout. Window
 * add and remove calls are serialized by locking on the WindowManager.
 */
package com.nd.android.pandareader.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public  final class LoadingIndicator{
	  /**
	   * Created lazily by runWithIndicator on the calling thread, so that thread needs a Looper;
	   * TaskThread reads this field to remove and send the dismiss message.
	   */
	  Handler handler;
	  private int labelRes;
	  /**
	   * Starts as true; when false, extra window flag bits are set in showIndicator's
	   * non-fullscreen layout.
	   */
	  private boolean modal;
	  /**
	   * Applies to the next show only, because dismiss resets it to false.
	   */
	  private boolean fullScreen;
	  private View smallWaitingView;
	  private View waitingView;
	  private WindowManager windowManager;
	  private boolean showing;
	  private Context context;
	  
	  public LoadingIndicator(Context context){
	    this.context = context;
	    this.modal = true;
	    this.showing = false;
	    this.windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
	  }
	  
	  /**
	   * if runnable equal null return
	   * @param runnable
	   */
	  public final void runWithIndicator(Runnable runnable){
	    // A null task returns before anything is shown, so no view is left on screen with nothing
	    // to close it.
	    if (runnable == null) {
	      return;
	    }
	    if (this.handler == null) {
	      this.handler = new DismissHandler(this);
	    }
	    // Mode 0 selects the default branch, which uses the larger waiting view and optional
	    // label.
	    showIndicator(0);
	    new TaskThread(this, runnable).start();
	  }
	  
	  public final void showIndicator(int mode){
	    // When no window may be shown, the call does nothing and showing stays false.
	    if (!ActivityStack.canShowWindow()) {
	        return;
	    }
	    try{
	    	// Locks on the shared WindowManager so that this method and dismiss cannot add and
	    	// remove views at the same time.
	    	synchronized (this.windowManager) {
		        WindowManager.LayoutParams layoutParams = null;
		        int flags = 256;
		        if (!this.modal) {
		          flags |= 24;
		        }
		        switch (mode){
		          // Mode 1 uses the small view; any other value falls to the default branch.
		          case 1:
		        	if (this.smallWaitingView == null){
		        	  View view = LayoutInflater.from(this.context).inflate(
		                R.layout.small_waiting_layout, null);
		              this.smallWaitingView = view;
		            }
		        	layoutParams = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.TYPE_APPLICATION, 
		                flags, PixelFormat.TRANSLUCENT);
		            
		        	// The full-screen layout replaces the one built above and uses its own fixed
		        	// flag value, so the modal setting has no effect here.
		        	if (this.fullScreen){
		        	  layoutParams = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.FILL_PARENT,
		                WindowManager.LayoutParams.FILL_PARENT, 
		                WindowManager.LayoutParams.TYPE_APPLICATION, 
		                296,
		                PixelFormat.TRANSLUCENT);
		            }
		        	windowManager.addView(this.smallWaitingView, layoutParams);
		        	break;
		          default:    	  
		        	if (this.waitingView == null) {
		        	        LayoutInflater inflater = LayoutInflater
		                        .from(this.context);
		                    View view = inflater.inflate(
		                        R.layout.waiting_layout, null);
		                    this.waitingView = view;
		            }
		        	// A label is set only for a positive resource id; because dismiss does not
		        	// reset labelRes, the label carries over to later shows.
		        	if (this.labelRes > 0){
		        	  TextView label = (TextView) this.waitingView
		                .findViewById(R.id.identify_label);
		              label.setText(this.labelRes);
		            }
		        	layoutParams = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.TYPE_APPLICATION, 
		                flags,
		                PixelFormat.TRANSLUCENT);
		            
		        	if (this.fullScreen){
		        	  layoutParams = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.FILL_PARENT,
		                WindowManager.LayoutParams.FILL_PARENT,
		                WindowManager.LayoutParams.TYPE_APPLICATION, 
		                296,
		                PixelFormat.TRANSLUCENT);
		            }
		            windowManager.addView(this.waitingView, layoutParams);
		            break;
		        }
		        // Reached only if addView did not throw; on a failure, the Throwable is logged and
		        // showing stays false.
		        this.showing = true;
		      }
		      return;
		    }
	    	catch (Throwable expception)
		    {
		      Logger.error(expception);
		    }
	   }
	  
	  public final void dismiss(){
	   try {
	    // Each view is removed in its own try block, so a failed removal of one view still lets
	    // the other be removed and both fields be cleared.
	    synchronized (this.windowManager) {
	      if (this.waitingView != null){
	        
	        try{
	          this.windowManager.removeView(this.waitingView);
	        }
	        catch (Exception e) {
	          Logger.debug(e);
	        }
	        // Clearing the reference makes the next showIndicator inflate a fresh view instead of
	        // adding this one again.
	        this.waitingView = null;
	      }
	      if (this.smallWaitingView != null) {
	        
	    	  try {
	        	  windowManager.removeView(this.smallWaitingView);
		        }
		    catch (Exception e){
		          Logger.debug(e);
		        }
	    	  this.smallWaitingView = null;
		  }
		  this.showing = false;
		  this.fullScreen = false;
		  return;
		}
	   }
	   catch (Throwable expception) {
	     Logger.error(expception);
	   }
	  }
	  
	  public final LoadingIndicator setModal(boolean modal){
	    this.modal = modal;
	    return this;
	  }
	  
	  public final LoadingIndicator setFullScreen(boolean fullScreen){
	    this.fullScreen = fullScreen;
	    return this;
	  }
	  
	  public final LoadingIndicator setLabel(int labelRes){
	    this.labelRes = labelRes;
	    return this;
	  }
	  
	  public final boolean isShowing(){
	    return this.showing;
	  }
}
