/*
 * Static, process-wide screen data: the content size and rect, a cached pixel array with its rect,
 * and 320x480 defaults. resetCache clears only the cached pair.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.graphics.Rect;

public final class ScreenInfo
{
    public static int contentWidth;
    public static int contentHeight;
    public static Rect contentRect = null;
    public static int[] cachedPixels = null;
    public static Rect cachedRect = null;
    public static int defaultWidth = 320;
    public static int defaultHeight = 480;

    public static void resetCache()
    {
        cachedPixels = null;
        cachedRect = null;
    }
}
