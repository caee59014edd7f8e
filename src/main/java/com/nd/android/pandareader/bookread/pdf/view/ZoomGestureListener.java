/*
 * Detector callbacks. Returning false from onScaleBegin declines the gesture, and the detector
 * ignores onScale's result.
 */
package com.nd.android.pandareader.bookread.pdf.view;

public interface ZoomGestureListener {

  public boolean onScaleBegin(ZoomGestureDetector detector);

  public boolean onScale(ZoomGestureDetector detector);
}
