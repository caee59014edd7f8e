/*
 * Resolves day or night themed resources by name and applies themed drawables to a SeekBar. Every
 * lookup goes through getThemeResourceId, which prefixes the name with dn_day_ or dn_night_, asks
 * the app's Resources for an identifier and falls back to an id the caller picks. getThemeColor
 * and getThemeDrawable turn that id into a value, and applySeekBarStyle uses both lookups to
 * restyle a bar. The short-named methods at the end only forward to the longer ones.
 */
package com.nd.android.pandareader.common;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public final class ResourceUtil {
    public static int getThemeColor(String colorName, boolean isDay) {
        int thmId = 0;
        if (!TextUtils.isEmpty(colorName)) {
            // The fallback of 0 means an empty name or missing resource returns 0, which callers
            // cannot tell apart from a fully transparent color.
            int colorId = getThemeResourceId("color", colorName, 0, isDay);
            if (colorId != 0) {
                thmId = ApplicationInit.appContext.getResources().getColor(colorId);
            }
        }
        return thmId;
    }

    public static Drawable getThemeDrawable(String drawName, int defProRid, boolean isDay) {
        Drawable thmDraw = null;
        // An empty name returns null even when a default id is given; otherwise the themed
        // drawable comes first, then defProRid, then null.
        if (!TextUtils.isEmpty(drawName)) {
            int drawId = getThemeResourceId("drawable", drawName, 0, isDay);
            if (drawId != 0) {
                thmDraw = ApplicationInit.appContext.getResources().getDrawable(drawId);
            } else if (defProRid != 0) {
                thmDraw = ApplicationInit.appContext.getResources().getDrawable(defProRid);
            }
        }
        return thmDraw;
    }

    // Looks up the day/night prefixed resource, falling back to defPro when it does not exist.
    public static int getThemeResourceId(String defType, String resName, int defPro, boolean isDay) {
        // For example, type "color", name "text" and isDay false look up dn_night_text of type
        // color in this package; getIdentifier gives 0 when nothing matches.
        int result = ApplicationInit.appContext.getResources().getIdentifier(new StringBuilder(String.valueOf(isDay ? "dn_day_" : "dn_night_")).append(resName).toString(), defType, ApplicationInit.appContext.getPackageName());
        return result != 0 ? result : defPro;
    }

    public static void applySeekBarStyle(SeekBar seekBar, boolean isDay) {
        // Both lookups fall back to the plain seekbar_style and seekbar_thumb resources, and they
        // run even when seekBar is null, in which case nothing is applied.
        Drawable progressBg = getThemeDrawable("seekbar_style", R.drawable.seekbar_style, isDay);
        int seekThumb = getThemeResourceId("drawable", "seekbar_thumb", R.drawable.seekbar_thumb, isDay);
        if (seekBar != null) {
            // Padding is saved before the drawables change and set again after the height fields,
            // so the bar keeps its padding through the restyle.
            Rect paddingInfo = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), seekBar.getPaddingRight(), seekBar.getPaddingBottom());
            if (!BitmapUtils.isDrawableUnusable(progressBg)) {
                // The new progress drawable takes the old one's bounds, so it draws over the same
                // area until the next layout.
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                progressBg.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                seekBar.setProgressDrawable(progressBg);
            }
            // A thumb id of 0 means no thumb resource was found, and the current thumb stays in
            // place.
            if (seekThumb > 0) {
                Drawable d = ApplicationInit.appContext.getResources().getDrawable(seekThumb);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                seekBar.setThumb(d);
                seekBar.setThumbOffset((int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_thumb_offset));
            }
            int seekHeight = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_height);
            // The same seekbar_height value goes to both mMinHeight and mMaxHeight, pinning the
            // bar to a single height.
            AppUtils.setProgressBarField(seekBar, "mMinHeight", seekHeight);
            AppUtils.setProgressBarField(seekBar, "mMaxHeight", seekHeight);
            seekBar.setPadding(paddingInfo.left, paddingInfo.top, paddingInfo.right, paddingInfo.bottom);
            SpanUtils.refreshProgressBar((ProgressBar) seekBar);
            // After the refresh, requestLayout and invalidate make the bar measure and draw again
            // with its new drawables and height.
            seekBar.requestLayout();
            seekBar.invalidate();
        }
    }

    public static int getResId(String defType, String resName, int defPro, boolean isDay) {
        return getThemeResourceId(defType, resName, defPro, isDay);
    }

    public static int getColor(String colorName, boolean isDay) {
        return getThemeColor(colorName, isDay);
    }

    public static Drawable getDrawable(String drawName, int defProRid, boolean isDay) {
        return getThemeDrawable(drawName, defProRid, isDay);
    }

    public static void applySeekBar(SeekBar seekBar, boolean isDay) {
        applySeekBarStyle(seekBar, isDay);
    }
}
