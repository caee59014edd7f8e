/*
 * Builds the paint and paddings used by the text-panel drawers and reports whether chapter names
 * are drawn. Each factory returns a new object, so callers can adjust a padding in place without
 * affecting other callers.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Paint;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public final class TextPanelStyle {
    // 是否绘制章节名
    public static boolean isFeatureEnabled() {
        return ReaderSettings.getInstance().getChapterNameMode() == 1;
    }

    /**
     * Colour and size are read once at creation, so the paint keeps its colour until a caller
     * resets it, as drawChapterName does.
     */
    public static Paint createTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        // 颜色
        textPaint.setColor(ReaderSettings.getInstance().getInfoTextColor());

        // 字体大小
        textPaint.setTextSize(ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_textsize));

        return textPaint;
    }

    public static Padding createTextPadding() {
        // Dimensions are rounded to whole pixels by adding 0.5 before the int cast. Left and right
        // share one value, and top and bottom share another.
        int nPaddingLR = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_padding_lr) + 0.5f);
        int nPaddingTB = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f);
        return new Padding(nPaddingLR, nPaddingTB, nPaddingLR, nPaddingTB);
    }

    public static Padding createClippedTextPadding() {
        Padding padding = createTextPadding();
        // Shrinks the left inset by the page-curl box's left padding and grows the right inset by
        // 4dp.
        padding.left -= PageCurlUtils.getBoxPadding().left;
        padding.right += AppUtils.dpToPixels(4.0f);
        return padding;
    }

    public static Padding createChapterNamePadding() {
        int nPaddingLR = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_padding_lr) + 0.5f);
        int nPaddingTB = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5f);
        // The bottom is zero, so only the top inset narrows the band the name is centred in.
        return new Padding(nPaddingLR, nPaddingTB, nPaddingLR, 0);
    }
}
