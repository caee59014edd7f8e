/*
 * Mutable point set for one curved page edge; PageCurlUtils draws a quadratic curve from start
 * through control to end.
 */
package com.nd.android.pandareader.common;

import android.graphics.PointF;

public final class CurlPoints {
    public PointF start = new PointF();
    
    public PointF control = new PointF();
    
    public PointF handle = new PointF();
    
    public PointF end = new PointF();
    
    public CurlPoints() {
    }
}
