/*
 * Static helpers for the info strip above or below the reading text: a height query, left-aligned
 * and centred single-line text, and a battery icon made of filled rectangles. Each draw method
 * centres its content vertically in the padded strip and then adds yOffset. A null padding counts
 * as zero on every side. The text methods force left alignment on the paint passed in.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.TypedValue;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public final class ReadTextDrawer {

    // 获取文字阅读区域的头部或尾部区域的高度（如果没有，则为0）
    public static final int getReadDetailHeight() {
        // A shown detail strip takes the resource height, rounded to whole pixels. Otherwise mode
        // 1 still reserves a 2dp gap, and any other mode reserves nothing.
        if (ReaderSettings.getInstance().isShowReadDetail()) {
            return (int) (ApplicationInit.appContext.getResources().getDimension(
                    R.dimen.read_ui_real_read_detail_height) + 0.5f);
        }

        if (ReaderSettings.getInstance().getReadDetailMode() == 1) {
            return AppUtils.dpToPixels(2.0f);
        }

        return 0;
    }

    // 画左对齐文字
    public static void drawTextLeftAligned(Canvas canvas, Paint textPaint, int panelHeight,
            Padding padding, String text, int yOffset) {
        if (null == canvas || null == textPaint) {
            return;
        }

        // 参数初始化为默认值
        textPaint.setTextAlign(Align.LEFT); // 默认左对齐
        int leftPadding = null != padding ? padding.left : 0;
        int topPadding = null != padding ? padding.top : 0;
        int bottomPadding = null != padding ? padding.bottom : 0;

        // 画文字
        float xPos = leftPadding, yPos = 0f;
        // Worked example: strip 40, top 4, bottom 0, ascent -20 and leading 0 give a baseline of
        // 20 + (40-4-20)/2 + 4 = 32. The ascent then spans 12..32, centred in the 4..40 band.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        yPos = -fontMetrics.ascent; // ascent为负，故取反
        yPos += ((panelHeight - topPadding - bottomPadding - (-fontMetrics.ascent)) / 2) // 垂直居中
                - fontMetrics.leading; // leading文字间距，再微调一下
        yPos += topPadding; // 上端留空
        yPos += yOffset; // 向上或者向下偏移一些距离
        canvas.drawText(text, xPos, yPos, textPaint);

    }

    // 画居中对齐的文字
    public static void drawTextCentered(Canvas canvas, Paint textPaint, int panelWidth,
            int panelHeight, Padding padding, String text, int yOffset) {
        if (null == canvas || null == textPaint) {
            return;
        }

        // 参数初始化为默认值
        textPaint.setTextAlign(Align.LEFT); // 默认左对齐
        int leftPadding = null != padding ? padding.left : 0;
        int topPadding = null != padding ? padding.top : 0;
        int rightPadding = null != padding ? padding.right : 0;
        int bottomPadding = null != padding ? padding.bottom : 0;

        // 求出各字体的宽度
        float fontWidth = textPaint.measureText(text);
        // Centres the measured width between the paddings. For example, width 300, paddings 20 and
        // 20 and text 100 give (260-100)/2 + 20 = 100. This needs the left alignment set above.
        float xPos = (((panelWidth - leftPadding - rightPadding) - fontWidth) / 2) + leftPadding;
        float yPos = 0f;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        yPos = -fontMetrics.ascent; // ascent为负，故取反
        yPos += ((panelHeight - topPadding - bottomPadding - (-fontMetrics.ascent)) / 2) // 垂直居中
                - fontMetrics.leading; // leading文字间距，再微调一下
        yPos += topPadding; // 上端留空
        yPos += yOffset; // 向上或者向下偏移一些距离
        canvas.drawText(text, xPos, yPos, textPaint);

    }

    // 绘制充电图标，利用Rect绘制
    public static void drawBatteryIcon(Canvas canvas, Paint textPaint, int panelWidth,
            int panelHeight, Padding padding, float width, float height, float percent, int yOffset) {
        if (null == canvas || null == textPaint) {
            return;
        }

        // 对齐方式默认为左对齐，计算坐标时使用
        textPaint.setTextAlign(Align.LEFT);

        // 参数初始化为默认值
        int rightPadding = null != padding ? padding.right : 0;
        int topPadding = null != padding ? padding.top : 0;
        int bottomPadding = null != padding ? padding.bottom : 0;

        // 电池左上角坐标
        float xPos = panelWidth - rightPadding - width;
        float yPos = ((panelHeight - topPadding - bottomPadding - height) / 2) + topPadding
                + yOffset;
        // 边框粗细（也用作电池头宽度）
        float borderWidth = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F);

        // 右边固定的电池头
        float headHeight = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4F);
        // The terminal is a borderWidth-wide bar at the far right, headHeight tall and centred on
        // the icon's middle, so the body frame stops borderWidth short of the full width.
        canvas.drawRect(xPos + width - borderWidth, yPos + (height - headHeight) / 2, xPos + width,
                yPos + (height - headHeight) / 2 + headHeight, textPaint);

        // 四边形电池边框
        canvas.drawRect(xPos, yPos, xPos + borderWidth, yPos + height, textPaint); // 左垂直边
        canvas.drawRect(xPos, yPos, xPos + width - borderWidth, yPos + borderWidth, textPaint); // 顶部水平边
        // The body's right edge sits just left of the terminal, spanning width-2*borderWidth to
        // width-borderWidth.
        canvas.drawRect(xPos + width - 2 * borderWidth, yPos, xPos + width - borderWidth, yPos
                + height, textPaint); // 右垂直边
        canvas.drawRect(xPos, yPos + height - borderWidth, xPos + width - borderWidth, yPos
                + height, textPaint); // 底部水平边

        // 电池内容
        float contnetPadding = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5F);
        float contentVPadding = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5F);
        float contnetHPadding = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5F);
        float contnetHPaddingEx = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5F);
        // The fill starts 1.5dp inside the left and top edges and ends 1.5dp above the bottom. Its
        // width is (width - 4dp) times percent. At density 1, width 20 and percent 0.5, it covers
        // x 1.5 to 9.5, and percent 1 reaches width - 2.5dp.
        canvas.drawRect(xPos + contnetPadding, yPos + contentVPadding, xPos + contnetPadding
                + (width - contnetPadding - contnetHPadding) * percent, yPos + contentVPadding
                + (height - contentVPadding - contnetHPaddingEx), textPaint);
    }
}
