/*
 * Draws the chapter name as one line in a fixed-height band at the top of a page canvas.
 * drawChapterName returns early unless TextPanelStyle enables the feature. Otherwise it recolours
 * the paint from settings, builds a padding, shortens the name with ellipsizeText and hands it to
 * drawCenteredText to position.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public final class ChapterNameDrawer {

    /**
     * If the text is already narrower than the width between the paddings, it comes back
     * unchanged. Otherwise the loop scans prefixes. At the first index i where the prefix plus
     * "..." reaches that width, it returns one character fewer plus "...". For example, if
     * "abcd..." is the first to reach the width, the result is "abc...". If no prefix shorter than
     * the whole text reaches it, the original is returned.
     */
    public static String ellipsizeText(Paint paint, int panelWidth, Padding padding, String text) {
        if (paint == null || TextUtils.isEmpty(text)) {
            return text;
        }

        final int paddingLeft = null != padding ? padding.left : 0;
        final int paddingRight = null != padding ? padding.right : 0;
        float textWidth = panelWidth - paddingLeft - paddingRight;

        if (paint.measureText(text) < textWidth) {
            return text;
        }

        final int nLength = text.length();
        for (int i = 0; i < nLength; ++i) {
            if (paint.measureText(text.substring(0, i) + "...") >= textWidth && i - 1 >= 0) {
                return text.substring(0, i - 1) + "...";
            }
        }

        return text;
    }

    public static void drawChapterName(Canvas canvas, Paint textPaint, String strChapterName) {
        if (null == canvas || null == textPaint || !TextPanelStyle.isFeatureEnabled()) {
            return;
        }

        textPaint.setColor(ReaderSettings.getInstance().getInfoTextColor());

        final int panelWidth = canvas.getWidth();
        // The band height comes from a resource rather than the canvas, rounded to whole pixels by
        // adding 0.5 before the cast.
        final int panelHeight = (int) (ApplicationInit.appContext.getResources().getDimension(
            R.dimen.read_ui_real_chapter_name_height) + 0.5f);

        Padding padding = TextPanelStyle.createChapterNamePadding();
        padding.left -= PageCurlUtils.getBoxPadding().left;
        padding.right += AppUtils.dpToPixels(4.0f);

        strChapterName = ellipsizeText(textPaint, panelWidth, padding, strChapterName);

        drawCenteredText(canvas, textPaint, panelWidth, panelHeight, padding, strChapterName);
    }

    public static void drawCenteredText(Canvas canvas, Paint textPaint, int panelWidth,
            int panelHeight, Padding padding, String text) {
        if (null == canvas || null == textPaint) {
            return;
        }

        // 参数初始化为默认值
        final int paddingLeft = null != padding ? padding.left : 0;
        final int paddingTop = null != padding ? padding.top : 0;
        final int paddingRight = null != padding ? padding.right : 0;
        final int paddingBottom = null != padding ? padding.bottom : 0;

        float textWidth = textPaint.measureText(text);
        float yPos = 0f;
        // xPos is the text's left edge, so the centring relies on the paint's alignment being
        // left, which is Paint's default.
        float xPos = (panelWidth - paddingLeft - paddingRight - textWidth) / 2 + paddingLeft;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        yPos = -fontMetrics.ascent;
        yPos += (panelHeight - paddingTop - paddingBottom - (-fontMetrics.ascent)) / 2
                - fontMetrics.leading;
        yPos += paddingTop;
        canvas.drawText(text, xPos, yPos, textPaint);
    }
}
