/*
 * Static helpers for a page-curl effect. They compute fold geometry from touch points, build
 * outline paths and band or shadow rectangles, and produce reflection and flip matrices plus a
 * darkening filter for drawing the back of the page. They also draw a book-box frame from four
 * orientation-specific edge bitmaps and derive the frame padding from those bitmaps' sizes. State
 * is held in lazily built static caches: padding and shadow offset are computed once, one Matrix
 * serves both computeReflectMatrix and getFlipMatrix, and shadow drawables are kept per theme
 * behind a soft reference. fixDegeneratePoint, computeLeftPoint and computeFoldPoint also change a
 * point passed in.
 */
package com.nd.android.pandareader.common;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPage;
import com.nd.android.pandareader.setting.ReadSettingScheme;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.SettingSchemeLoader;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.lang.ref.SoftReference;

public class PageCurlUtils {

    /**
     * Evaluates to 10; buildDiagonalShadowRect has a parameter of the same name that hides this
     * field there.
     */
    public static final int foldRadius = (int) Math.sqrt(100);

    public static final int foldThreshold = TextDraw.touchSlop;

    /**
     * Cap of 10 dp in pixels that clampCurlOffset applies to curl offsets and to edge, corner and
     * diagonal band widths.
     */
    private static final int maxCurlOffset = AppUtils.dpToPixels(10.0f);
    
    /**
     * Row-major 4x5 ColorMatrix: red, green and blue are scaled by 0.55 and raised by 100, alpha
     * is scaled by 0.4. White 255 becomes about 240, black 0 becomes 100, and alpha 255 becomes
     * 102.
     */
    private static final float[] darkenMatrix = new float[] {
    	0.55f, 0, 0, 0, 100f,
    	0, 0.55f, 0, 0, 100f,
    	0, 0, 0.55f, 0, 100f,
    	0, 0, 0, 0.4f, 0
    };

    /**
     * One ShadowDrawables slot per theme index; once the collector clears this reference,
     * getShadowDrawablesCache starts a new empty array.
     */
    private static SoftReference<ShadowDrawables[]> cachedShadowDrawables;
    /**
     * The same Matrix is returned by computeReflectMatrix and getFlipMatrix; each call resets and
     * refills it, so a caller must use or copy it before the next call to either.
     */
    private static Matrix flipMatrix;
    private static ColorMatrixColorFilter backFilter;
    private static String lastSchemeName; 
    /**
     * Cached back-page color; -1 means not yet computed, so a stored color of 0xffffffff is
     * recomputed on each call.
     */
    private static int schemeColor = -1;
    private static int cachedShadowOffset = -1;
    private static volatile Rect boxPadding;
    /**
     * Row-major 3x3 values loaded into flipMatrix; only entries 0, 1, 3 and 4 are ever written, so
     * translation stays 0 and the last row stays 0, 0, 1.
     */
    private static float[] reflectValues = new float[] {
    	0, 0, 0,
    	0, 0, 0,
    	0, 0, 1
    };
    
    private PageCurlUtils() {
    }
    
    private static float clampCurlOffset(float offset) {
        return Math.min(PageCurlUtils.maxCurlOffset, offset);
    }

    /**
     * Lazily measures the frame drawables for the orientation isLandscape reports: left and right
     * give widths, top and bottom give heights, and an unavailable size counts as 0. Computed
     * once, so a later orientation change does not alter it, and every caller gets the same Rect
     * instance.
     */
    public static Rect getBoxPadding() {
    	if (boxPadding == null) {
    		synchronized(PageCurlUtils.class) {
    			if (boxPadding == null) {
    				final Rect padding = new Rect();
    				final boolean hori = isLandscape();
    	            final ScreenSize left = BitmapUtils.getResourceSize(hori ? 
    	            		R.drawable.bookbox_hori_left : R.drawable.bookbox_left);
    	            
    	            final ScreenSize top = BitmapUtils.getResourceSize(hori ? 
    	            		R.drawable.bookbox_hori_top : R.drawable.bookbox_top);
    	            
    	            final ScreenSize right = BitmapUtils.getResourceSize(hori ? 
    	            		R.drawable.bookbox_hori_right : R.drawable.bookbox_right);
    	            
    	            final ScreenSize bottom = BitmapUtils.getResourceSize(hori ? 
    	            		R.drawable.bookbox_hori_bottom : R.drawable.bookbox_bottom);
    	            
    	            padding.left = left != null ? left.width : 0;
    	            padding.top = top != null ? top.height : 0;
    	            padding.right = right != null ? right.width : 0;
    	            padding.bottom = bottom != null ? bottom.height : 0;
    	            // Assigned only after all four sides are set, so a thread seeing a non-null
    	            // value outside the lock never sees a partly filled Rect.
    	            boxPadding = padding;
    			}
    		}
    	}
    	
    	return boxPadding;
    }

    /**
     * Thirty percent of the left frame padding, rounded: a padding of 20 gives 20 * 0.3 + 0.5 =
     * 6.5, truncated to 6, so subtractShadowOffset turns 100 into 94.
     */
    private static int getShadowOffset() {
    	if (cachedShadowOffset < 0) {
    		synchronized(PageCurlUtils.class) {
    			if (cachedShadowOffset < 0) {
    				cachedShadowOffset = (int)(getBoxPadding().left * 0.3f + 0.5f);
    			}
    		}
    	}
    	
    	return cachedShadowOffset;
    }
    
    public static int subtractShadowOffset(int offset) {
        return offset - getShadowOffset();
    }
    
    /**
     * p1 and p2 are where the perpendicular bisector of srcPoint and bgPoint meets the horizontal
     * and the vertical line through bgPoint. If srcPoint shares an x with either, its x is nudged
     * left by 0.13 in place, so a line through them is not vertical. As p2.x always equals
     * bgPoint.x, the second test fires exactly when both points share an x: src (100, 50) with bg
     * (100, 150) becomes src.x 99.87.
     */
    public static void fixDegeneratePoint(PointF srcPoint, PointF bgPoint) {
        float midX = (srcPoint.x + bgPoint.x) * 0.5f;
        float midY = (srcPoint.y + bgPoint.y) * 0.5f;
        
        PointF p1 = new PointF();
        PointF p2 = new PointF();
        p1.x = (midX - ((bgPoint.y - midY) * (bgPoint.y - midY)) / (bgPoint.x - midX));
        p1.y = bgPoint.y;
        p2.x = bgPoint.x;
        p2.y = (midY - ((bgPoint.x - midX) * (bgPoint.x - midX)) / (bgPoint.y - midY));
        
        if ((srcPoint.x - p1.x == 0) || (srcPoint.x - p2.x == 0)) {
            Logger.error("E.R.R.O.R: [" + (srcPoint.x - p1.x) + ", " + (srcPoint.x - p2.x) + "]");
            srcPoint.x -= 0.13f;
        }
    }
    
    /**
     * Solves y = kx + b for each line, with k and b from its two points, and writes the crossing
     * into intersect. Line (0, 0)-(2, 2) gives k1 = 1, b1 = 0; line (0, 2)-(2, 0) gives k2 = -1,
     * b2 = 2; so x = 2 / 2 = 1, y = 1. Vertical or parallel lines yield infinite or NaN
     * coordinates rather than an exception.
     */
    public static void intersectLines(PointF intersect, PointF line1P1, PointF line1P2, PointF line2P1, PointF line2P2) {
        float k1 = (line1P1.y - line1P2.y) / (line1P1.x - line1P2.x);
        float k2 = (line2P1.y - line2P2.y) / (line2P1.x - line2P2.x);
        float b1 = (line1P1.x * line1P2.y - line1P2.x * line1P1.y) / (line1P1.x - line1P2.x);
        float b2 = (line2P1.x * line2P2.y - line2P2.x * line2P1.y) / (line2P1.x - line2P2.x);

        if (line1P1.x - line1P2.x == 0) {
        	Logger.error("illegal point");
        }
        
        intersect.x = (b2 - b1) / (k1 - k2);
        intersect.y = k1 * intersect.x + b1;
    }
    
    /**
     * newTouch.x is always the right edge; y snaps to 0 when curTouch is in the upper third, else
     * to the height: with height 900, y 250 gives 0 and 400 gives 900. startTouch does not affect
     * the result.
     */
    public static void snapToBoxEdge(PointF newTouch, PointF startTouch, PointF curTouch, ScreenSize resSize) {
        newTouch.x = resSize.width;
        if (startTouch.x - curTouch.x < -foldThreshold) {
        	// Do nothing?
        }

        if (curTouch.y < resSize.height * 0.3333f) {
            newTouch.y = 0;
        } else {
            newTouch.y = resSize.height;
        }
    }
    
    /**
     * Math.atan2 receives x first, so the angle is measured from the positive y axis toward
     * positive x: (1, 0) gives 90 and (0, 1) gives 0.
     */
    public static float angleDegrees(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(x, y));
    }
    
    /**
     * Exact float comparison: only (0, height) and (width, 0) count; other corners and nearby
     * points return false.
     */
    public static boolean isCornerPoint(ScreenSize resSize, PointF startP) {
        return (startP.x == 0 && startP.y == resSize.height) || (startP.x == resSize.width && startP.y == 0);
    }
    
    /**
     * Offsets touch by the capped curlOffset times about the square root of 2, at 45 degrees minus
     * the angle of touch seen from curls.control; reverse mirrors the angle and the vertical step.
     * Control (0, 0), touch (10, 0), offset 10 under the cap: arf is 45 degrees and dx, dy are
     * about 10, giving (20, -10), or (20, 10) with reverse.
     */
    public static PointF computeCurlPoint(CurlPoints curls, PointF touch, boolean reverse, float curlOffset) {
        double arf = (Math.PI * 0.25) - (reverse ? Math.atan2(curls.control.y - touch.y, touch.x - curls.control.x)
                : Math.atan2(touch.y - curls.control.y, touch.x - curls.control.x));
        float dx = (float) (clampCurlOffset(curlOffset) * 1.414f * Math.cos(arf));
        float dy = (float) (clampCurlOffset(curlOffset) * 1.414f * Math.sin(arf));
        
        return new PointF((touch.x + dx), (reverse ? (touch.y + dy) : (touch.y - dy)));
    }
    
    /**
     * curlType 2 sets x to minus (width - 0.1 + curl.x); type 1 moves curl a third of the way to
     * the right edge, replaces y past the top third with 2 * y - height and writes that y back
     * into curl; other types leave x 0. Width 600, height 900, type 1, curl (300, 600), lineP3.y >
     * 0: x = (int)(1000.02 - 399.96) = 600, curl.y becomes 300, y = (int)(898.9 - 300) = 598.
     * height / 3 is integer division.
     */
    public static Point computeLeftPoint(PointF curl, PointF lineP3, ScreenSize resSize, int curlType) {
        Point realP4 = new Point();
        if (curlType == 2) {
            realP4.x = -(int) (resSize.width - 0.1f + curl.x);
        } else if (curlType == 1) {
            PointF p1 = new PointF();
            p1.x = (curl.x * 2 + resSize.width) * 0.3333f;
            p1.y = curl.y > resSize.height / 3 ? 2 * curl.y - resSize.height : curl.y;
            realP4.x = (int) (1.6667f * resSize.width - p1.x);
            curl.y = p1.y;
        }
        
        if (lineP3.y > 0) {
            realP4.y = (int) (resSize.height - 0.1f - 1 - curl.y);
        } else {
            realP4.y = (int) (1 - curl.y + 0.1f);
        }
        
        return realP4;
    }
    
    /**
     * keycode 66 gives x = width - 0.1 - curl.x and 65 gives -(2 * width) * 0.3333 - curl.x;
     * others leave x 0. With width 600 and curl.x 100 these are 499 and -499. The bottom-edge y is
     * one pixel larger than in computeLeftPoint, and curl is not modified.
     */
    public static Point computeRightPoint(PointF curl, PointF lineP3, ScreenSize resSize, int keycode) {
        Point realP4 = new Point();
        if (keycode == 66) {
            realP4.x = (int) (resSize.width - 0.1f - curl.x);
        } else if (keycode == 65) {
            realP4.x = (int) (-(resSize.width << 1) * 0.3333f - curl.x);
        }
        
        if (lineP3.y > 0) {
            realP4.y = (int) (resSize.height - 0.1f - curl.y);
        } else {
            realP4.y = (int) (1 - curl.y + 0.1f);
        }
        
        return realP4;
    }
    
    /**
     * With reverseX, x above width becomes width - 0.1 and x of 0 or less becomes 0.1; exactly
     * width passes. When bottom curling is on and either the release string is exactly "4.1.1" or
     * bgCurl.y lies strictly inside the middle third, y is pinned to height - 0.1 and true is
     * returned. Otherwise y is clamped only when outside the page and false is returned. Height
     * 900, bgCurl.y 450, bottom curl on: y 899.9, true.
     */
    public static boolean clampTouchPoint(ScreenSize resSize, PointF newTouch, PointF bgCurl, float touchX, float touchY, boolean reverseX) {
        boolean isOffsetY = false;
        if (reverseX) {
	        if (touchX > resSize.width) {
	            touchX = resSize.width - 0.1f; 
	        } else if (touchX <= 0) {
	            touchX = 0.1f; 
	        }
        }
        
        newTouch.x = touchX;
        
        if (ReaderSettings.getInstance().isBottomCurlEnabled()
        		&& (Build.VERSION.RELEASE.equals("4.1.1") 
        				|| (bgCurl != null
        					// When the Y value of background point is in the range between 1/3 and 2/3 screen height  
        					&& bgCurl.y > resSize.height * 0.3333f 
        					&& bgCurl.y < resSize.height * 0.6667f
        					)
        		)
        ) {
            newTouch.y = resSize.height - 0.1f;
            return true;
        } else { 
            if (touchY > resSize.height) {
                newTouch.y = resSize.height - 0.1f;
            } else if (touchY < 0) {
                newTouch.y = 0.1f;
            } else {
                newTouch.y = touchY;
            }
        }
        
        return isOffsetY;
    }
    
    /**
     * Mutates touch: a drag started in the bottom third reaching x and y under 40 percent, or one
     * started in the top third coming below it with x under 40 percent, has x raised to 40 percent
     * of the width. The result is 1.5 * touch.x - 0.5 * width across and moves halfway toward the
     * bottom when below the top third. 600 by 900, start y 800, touch (100, 200): touch.x 240,
     * result (60, 200).
     */
    public static PointF computeFoldPoint(ScreenSize resSize, PointF startTouch, PointF touch) {
        PointF result = new PointF();
        
        if (startTouch.y > resSize.height * 0.6667f && touch.x < resSize.width * 0.4f && touch.y < resSize.height * 0.4f) {
            touch.x = resSize.width * 0.4f;
        } else if (startTouch.y < resSize.height * 0.3333f && touch.x < resSize.width * 0.4f && touch.y > resSize.height * 0.3333f) {
            touch.x = resSize.width * 0.4f;
        }
        
        result.x = touch.x - 0.5f * (resSize.width - touch.x);
        result.y = touch.y > resSize.height * 0.3333f ? touch.y + 0.5f * (resSize.height - touch.y) : touch.y; 
        
        return result;
    }
    
    /**
     * With d = foldPoint.x - aPoint.x the band runs from 0.15 d left to 0.3 d right of the fold:
     * fold 300, a 100 gives 270 to 360. For a right of the fold, d is negative and left exceeds
     * right.
     */
    public static Rect buildFoldBandRect(PointF aPoint, PointF foldPoint, ScreenSize resSize) {
        return new Rect((int) (foldPoint.x - 0.15f * (foldPoint.x - aPoint.x)), 0, (int) (foldPoint.x + 0.3f * (foldPoint.x - aPoint.x)), resSize.height);
    }
    
    public static Rect buildEdgeBandRect(PointF curl, float width, ScreenSize resSize) {
        return new Rect((int) (curl.x - clampCurlOffset(width)), 0, (int) curl.x, resSize.height);
    }
    
    /**
     * Mirror of buildFoldBandRect with 2 extra pixels each side: fold 300, a 100 gives 238 to 332.
     */
    public static Rect buildRightBandRect(PointF aPoint, PointF foldPoint, ScreenSize resSize) {
        int left = (int) (foldPoint.x - 0.3f * (foldPoint.x - aPoint.x)) - 2; 
        int right = (int) (foldPoint.x + 0.15f * (foldPoint.x - aPoint.x)) + 2;
        return new Rect(left, 0, right, resSize.height);
    }
    
    public static Path buildPolygonPath(PointF... points) {
        final Path result = new Path();
        final int len = points.length;
        if (points != null && len > 1) {
            result.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < len; i++) {
                result.lineTo(points[i].x, points[i].y);
            }
            
            result.close();
        }
        
        return result;
    }
    
    /**
     * Follows first's curve start to end, goes straight to p1 and second.end, follows second's
     * curve in reverse back to second.start, then p2, and closes. Any null argument yields an
     * empty path.
     */
    public static Path buildCurlPath(CurlPoints first, CurlPoints second, PointF p1, PointF p2) {
        final Path result = new Path();
        if (first != null && second != null && p1 != null && p2 != null) {
            result.moveTo(first.start.x, first.start.y);
            result.quadTo(first.control.x, first.control.y, first.end.x, first.end.y);
            result.lineTo(p1.x, p1.y);
            result.lineTo(second.end.x, second.end.y);
            result.quadTo(second.control.x, second.control.y, second.start.x, second.start.y);
            result.lineTo(p2.x, p2.y);
            result.close();
        }
        
        return result;
    }
    
    /**
     * Strip hanging x pixels below curls.start, a quarter of width wide (uncapped), left of start
     * unless reverse.
     */
    public static Rect buildSideShadowRect(boolean reverse, CurlPoints curls, float x, float width) {
        return new Rect((reverse ? (int)curls.start.x : (int)(curls.start.x - (width * 0.25f))),
                (int)curls.start.y, (reverse ? (int)(curls.start.x + width * 0.25f) + 1 : (int)curls.start.x), (int)(curls.start.y + x));
    }
    
    public static Rect buildCornerShadowRect(boolean reverse, CurlPoints curls, float height, float width) {
        return new Rect((reverse ? (int)curls.control.x : (int)(curls.control.x - clampCurlOffset(width))),
                (int)(curls.control.y - height), (reverse ? (int)(curls.control.x + clampCurlOffset(width)) : ((int)curls.control.x + 1)), (int)curls.control.y);
    }
    
    /**
     * Width is the smaller of half first's horizontal start-to-control span and half second's
     * vertical one, plus 2 pixels each end. first.start.x 400, first.control.x 300, second y from
     * 0 to 60: widths 50 and 30, so 30; without reverse the band runs 368 to 402.
     */
    public static Rect buildFoldShadowRect(boolean reverse, CurlPoints first, CurlPoints second, float height) {
        int midX = (int) (first.start.x + first.control.x) >> 1;
        int midY = (int) (second.start.y + second.control.y) >> 1;
        float shadowWidth = Math.min(Math.abs(midX - first.control.x), Math.abs(midY - second.control.y));
        
        return new Rect((reverse ? ((int)(first.start.x - 2)) : (int)(first.start.x - shadowWidth - 2.0f)), (int)first.start.y,
                (reverse ? (int)(first.start.x + shadowWidth + 2f) : (int)(first.start.x + 2.0f)), (int)(first.start.y + height));
    }
    
    /**
     * Vertically the capped width extends up from control.y (or down with reverse), overlapping it
     * by one pixel. d is the distance from control to the origin, or to (0, height) when control.y
     * is negative; if d exceeds foldRadius the band runs from control.x - width - d to control.x +
     * foldRadius - d, else foldRadius left of control.x. Control (30, 40), foldRadius 10, width 5
     * under the cap: d 50 gives -25 to -10, 35 to 41.
     */
    public static Rect buildDiagonalShadowRect(boolean reverse, CurlPoints curls, float foldRadius, float width, ScreenSize resSize) {
        Rect result = new Rect();
        int top, bottom;
        if (reverse) {
            top = (int)(curls.control.y - 1);
            bottom = (int)(curls.control.y + clampCurlOffset(width));
        } else {
            top = (int)(curls.control.y - clampCurlOffset(width));
            bottom = (int)(curls.control.y + 1);
        }
        float cornerDistance = (float) Math.hypot(curls.control.x, curls.control.y < 0 ? (curls.control.y - resSize.height) : curls.control.y);
        if (cornerDistance > foldRadius) {
            result.set(
                    (int) (curls.control.x - clampCurlOffset(width) - cornerDistance), 
                    top, 
                    (int) (curls.control.x + foldRadius - cornerDistance), 
                    bottom
                    );
        } else {
            float f = foldRadius;
            result.set(
                    (int) (curls.control.x - f), 
                    top, 
                    (int) curls.control.x, 
                    bottom
                    );
        }
        
        return result;
    }
    
    /**
     * preTranslate moves points by -control before the reflection and postTranslate adds it back,
     * so first.control stays fixed. A fold direction of (1, 0) gives the linear part 1, 0, 0, -1:
     * control + (0, 20) maps to control + (0, -20).
     */
    public static Matrix computeReflectMatrix(PointF startP, CurlPoints first, CurlPoints second) {
        if (flipMatrix == null) {
        	synchronized(Matrix.class) {
        		if (flipMatrix == null) {
        			flipMatrix = new Matrix();
        		}
        	}
        } else {
        	flipMatrix.reset();
        }
        
        // dirX and dirY form the unit vector along the fold. The values set below form the reflection
        // matrix about the line with that direction, applied around first.control. If startP
        // coincides with the control points, length is 0 and the result is NaN.
        float length = (float) Math.hypot(startP.x - first.control.x, second.control.y - startP.y);
        float dirX = (startP.x - first.control.x) / length;
        float dirY = (second.control.y - startP.y) / length;
        
        reflectValues[0] = 1 - 2 * dirY * dirY;
        reflectValues[1] = 2 * dirX * dirY;
        reflectValues[3] = reflectValues[1];
        reflectValues[4] = 1 - 2 * dirX * dirX;
        
        flipMatrix.setValues(reflectValues);
        flipMatrix.preTranslate(-first.control.x, -first.control.y);
        flipMatrix.postTranslate(first.control.x, first.control.y);
        
        return flipMatrix;
    }
    
    public static ColorMatrixColorFilter getBackFilter() {
    	if (backFilter == null) {
    		synchronized(ColorMatrixColorFilter.class) {
    			if (backFilter == null) {
    				ColorMatrix colorMatrix = new ColorMatrix();
    				colorMatrix.set(darkenMatrix);
    		        
    		        backFilter = new ColorMatrixColorFilter(colorMatrix);
    			}
    		}
    	}
    	
    	return backFilter;
    }

    /**
     * The result maps x to wrapTouch.x + width - x and leaves y: width 600, wrapTouch.x 200 sends
     * x 600 to 200 and x 0 to 800.
     */
    private static Matrix buildFlipMatrix(ScreenSize resSize, PointF wrapTouch) {
        if (flipMatrix == null) {
        	synchronized(Matrix.class) {
        		if (flipMatrix == null) {
        			flipMatrix = new Matrix();
        		}
        	}
        } else {
        	flipMatrix.reset();
        }
        
        flipMatrix.preTranslate(-resSize.width, 0);
        flipMatrix.postScale(-1, 1);
        flipMatrix.postTranslate(wrapTouch.x, 0);
        
        return flipMatrix;
    }
    
    public static Matrix getFlipMatrix(ScreenSize resSize, PointF wrapTouch) {
        return buildFlipMatrix(resSize, wrapTouch);
    }
    
    /**
     * Recomputes when nothing is cached, when forced, or when the name is non-empty and differs
     * from the last; an empty or null name keeps the cache. For back type 1 the color comes from
     * "back_page_color" preferences keyed by the unmapped scheme name, default 0xa0fbfbe3;
     * otherwise the background RGB gets alpha 0xa0, since & binds tighter than |: 0xff336699
     * becomes 0xa0336699.
     */
    public static int getSchemeColor(boolean isUpdateColor) {
        final String schemeName = ReaderSettings.getInstance().getSchemeName();
        if (schemeColor == -1 ||
        		// Force update when getSchemeColor(true)
        		isUpdateColor || (!TextUtils.isEmpty(schemeName) && !schemeName.equals(lastSchemeName))) {
        	Logger.debug("%%  >>> SchemeName: " + schemeName + ", Last: " + lastSchemeName + ", color: " + schemeColor + ", isUpdateColor: " + isUpdateColor);
        	
            final int defaultColor = ReaderSettings.getInstance().getBackgroundColor();
            
            final String finalScheme = ReaderSettings.getInstance().getSchemeName();
            final String curSchemeName = AppUtils.isCustomColorLabel(finalScheme) ? AppUtils.getCustomColorLabel() : finalScheme;
            final ReadSettingScheme curScheme = SettingSchemeLoader.loadSchemeByName(curSchemeName);
            if (curScheme != null && curScheme.getBackType() == 1) {
                final SharedPreferences spData = ApplicationInit.appContext.getSharedPreferences("back_page_color", 0);
                schemeColor = spData.getInt(finalScheme, 0xa0fbfbe3);
                if (schemeColor == 0xa0fbfbe3) {
                	Logger.error("%%  *** topic: default back page color by '" + finalScheme + "'!!! ***");
                }
            } else {
                schemeColor = 0xa0000000 | 0xffffff & defaultColor;
            }
            
            Logger.error("%%  *** schemeName: " + schemeColor);
            
            lastSchemeName = schemeName;
            
            Logger.debug("%%  SchemeName: " + schemeName + ", color: " + schemeColor);
        }
        
        return schemeColor;
    }
    
    /**
     * New matrix each call: a left padding of 20 and top of 30 give a shift of (14, 30).
     */
    public static Matrix getOffsetMatrix() {
        Matrix result = new Matrix();
        final Rect padding = getBoxPadding();
        TextPage.getBaseOffset();
        result.postTranslate(padding.left - getShadowOffset(), padding.top);
        return result;
    }
    
    /**
     * Setting 1 forces landscape and 0 portrait; otherwise the configuration decides, and when it
     * reports neither, only a display wider than tall counts as landscape.
     */
    private static boolean isLandscape() {
    	final ReaderSettings ins = ReaderSettings.getInstance();
    	final Configuration config = ApplicationInit.appContext.getResources().getConfiguration();
    	final DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
        return ins.getScreenOrientation() == 1 ? true :
                (ins.getScreenOrientation() == 0 ||
                config.orientation == Configuration.ORIENTATION_PORTRAIT ? false : 
                (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : 
                	(metrics.widthPixels > metrics.heightPixels)));
    }
    
    /**
     * Pieces are drawn in order, later ones over earlier; top and bottom stop short of the right
     * piece's width. A null canvas draws nothing.
     */
    public static void drawBookBox(Canvas canvas, int width, int height) {
        if (canvas != null) {
            final boolean hori = isLandscape();
            drawBoxPart(canvas, BoxSide.left, width, height, hori ? R.drawable.bookbox_hori_left : R.drawable.bookbox_left);
            drawBoxPart(canvas, BoxSide.top, width, height, hori ? R.drawable.bookbox_hori_top : R.drawable.bookbox_top);
            drawBoxPart(canvas, BoxSide.right, width, height, hori ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right);
            drawBoxPart(canvas, BoxSide.bottom, width, height, hori ? R.drawable.bookbox_hori_bottom : R.drawable.bookbox_bottom);
        }
    }
    
    /**
     * Decodes the bitmap anew each call, stretches all of it into the destination for boxSide,
     * then recycles it; resId 0 draws nothing. For shadow_middle, - and + bind tighter than >>,
     * centring it: maxWidth 600, resWidth 40 give 280 to 320.
     */
    private static void drawBoxPart(Canvas canvas, BoxSide boxSide, int maxWidth, int maxHeight, int resId) {
        if (canvas != null && resId != 0) {
	        final boolean hori = isLandscape();
	        final Rect res = new Rect();
	        final Rect dest = new Rect();
	        final Bitmap resBit = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), resId);
	        final int resWidth = resBit.getWidth();
	        final int resHeight = resBit.getHeight();
	        
	        switch (boxSide) {
	            case left:
	                res.set(0, 0, resWidth, resHeight);
	                dest.set(0, 0, resWidth, maxHeight);
	                break;
	            case top:
	                final ScreenSize rightSize = BitmapUtils.getResourceSize(hori ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right);
	                final int rightWidth = rightSize != null ? rightSize.width : 0;
	                res.set(0, 0, resWidth, resHeight);
	                dest.set(0, 0, maxWidth - rightWidth, resHeight);
	                break;
	            case right:
	                res.set(0, 0, resWidth, resHeight);
	                dest.set(maxWidth - resWidth, 0, maxWidth, maxHeight);
	                break;
	            case bottom:
	                final ScreenSize rightSize2 = BitmapUtils.getResourceSize(hori ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right);
	                final int rightWidth2 = rightSize2 != null ? rightSize2.width : 0;
	                res.set(0, 0, resWidth, resHeight);
	                dest.set(0, maxHeight - resHeight, maxWidth - rightWidth2, maxHeight);
	                break;
	            case shadow_middle:
	                res.set(0, 0, resWidth, resHeight);
	                dest.set(maxWidth - resWidth >> 1, 0, maxWidth + resWidth >> 1, maxHeight);
	                break;
	            case shadow_lefe:
	                res.set(0, 0, resWidth, resHeight);
	                dest.set(0, 0, resWidth, maxWidth);
	                break;
	            default:
	                break;
	        }
	        
	        canvas.drawBitmap(resBit, res, dest, null);
	        resBit.recycle();
        }
    }
    
    /**
     * Each getter returns a drawable of the current theme's shared ShadowDrawables, so state one
     * caller sets on it is seen by the next.
     */
    public static GradientDrawable getLeftToRightB() {
    	return getShadowDrawables().leftToRightB;
    }

    public static GradientDrawable getRightToLeftB() {
    	return getShadowDrawables().rightToLeftB;
    }

    public static GradientDrawable getLeftToRightA() {
    	return getShadowDrawables().leftToRightA;
    }

    public static GradientDrawable getRightToLeftA() {
    	return getShadowDrawables().rightToLeftA;
    }

    public static GradientDrawable getBottomToTopC() {
    	return getShadowDrawables().bottomToTopC;
    }

    public static GradientDrawable getTopToBottomC() {
    	return getShadowDrawables().topToBottomC;
    }

    public static GradientDrawable getLeftToRightC() {
    	return getShadowDrawables().leftToRightC;
    }
    
    public static GradientDrawable getRightToLeftC() {
    	return getShadowDrawables().rightToLeftC;
    }

    /**
     * The theme index picks one of two slots, so it must be 0 or 1; an empty slot is built once
     * under a lock.
     */
    private static ShadowDrawables getShadowDrawables() {
    	final int index = ReaderSettings.getInstance().getThemeIndex();
    	final ShadowDrawables[] cache = getShadowDrawablesCache();
    	if (cache[index] == null) {
    		synchronized(ShadowDrawables.class) {
    			if (cache[index] == null) {
    				cache[index] = new ShadowDrawables();
    			}
    		}
    	}
    	
    	// The local reference keeps the array reachable until the entry has been read.
    	return cache[index]; 
    }
    
    private static ShadowDrawables[] getShadowDrawablesCache() {
    	// The array is held in a local from the check to the return, so it cannot be cleared
    	// in between.
    	ShadowDrawables[] cache = cachedShadowDrawables != null ? cachedShadowDrawables.get() : null;
    	if (cache == null) {
    		synchronized(ShadowDrawables.class) {
    			cache = cachedShadowDrawables != null ? cachedShadowDrawables.get() : null;
    			if (cache == null) {
    				cache = new ShadowDrawables[2];
    				cachedShadowDrawables = new SoftReference<ShadowDrawables[]>(cache);
    			}
    		}
    	}
    	
    	return cache; 
    }
}
