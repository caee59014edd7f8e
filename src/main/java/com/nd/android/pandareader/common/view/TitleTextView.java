/*
 * TextView that cuts its own text to a maximum number of lines, ending it with an ellipsis and, if
 * one was made, an image span. setOriginalText stores the full text. setMaxLines shows the full
 * text again and re-arms truncation. The next onDraw measures the layout once and replaces the
 * shown text with the cut version.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.wscc.R;

public class TitleTextView extends TextView {
    /**
     * Re-armed only by setMaxLines; calling setOriginalText alone after the first draw shows the
     * full text without cutting it again.
     */
    private boolean truncateDone = false;
    private int maxLines;

    private int imgWidth;
    private CharSequence originalText;
    private SpannableString imageText;

    public TitleTextView(Context context) {
        super(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOriginalText(CharSequence text) {
        originalText = text;
        super.setText(text);
    }


    public void setOriginalText(int resId) {
        setOriginalText(getContext().getResources().getString(resId));
        super.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setImgWidth(int width) {
        imgWidth = width;
    }

    /**
     * The span covers all three placeholder characters, and imgWidth takes the image width so that
     * truncation leaves room for it.
     */
    public final SpannableString createRecommendImage() {
        imageText = new SpannableString("img");
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.pyh_recommend);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageText.setSpan(new ImageSpan(drawable, 1), 0, 3, 17);
        imgWidth = drawable.getIntrinsicWidth();
        return imageText;
    }

    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        truncateDone = false;
        if (originalText != null) {
            super.setText(originalText);
        }
    }

    public void setLines(int lines) {
        super.setLines(lines);
    }

    protected void onDraw(Canvas canvas) {
        // The setText calls below cause another layout and draw, and this flag stops that draw
        // from cutting the text again.
        if (!truncateDone) {
            truncateDone = true;

            Layout labelLayout = super.getLayout();
            // A maxLines of 0, meaning it was never set, is treated as one line.
            int visibleLines = maxLines > 0 ? maxLines : 1;
            if ((labelLayout != null) && (labelLayout.getLineCount() > visibleLines)) {
                int ellipsisWidth = (int) (getPaint().measureText("…") + 0.5D);
                int labelWidth = labelLayout.getWidth();
                int maxVisibleWidth = (int) (labelLayout.getLineWidth(visibleLines - 1) + 0.5D);
                // Layout offsets are applied to originalText, so they line up only while the
                // displayed text is originalText.
                int lineEnd = labelLayout.getLineEnd(visibleLines - 1);

                if ((originalText != null) && (ellipsisWidth + maxVisibleWidth > labelWidth)) {
                    int widthDiff = ellipsisWidth + maxVisibleWidth - labelWidth;
                    if (imgWidth > 0) {
                        widthDiff += imgWidth;
                    }

                    int removeCount = 0;
                    for (; (widthDiff > 0) && (lineEnd - removeCount - 1 >= 0); removeCount++) {
                        CharSequence removedChar = originalText.subSequence(lineEnd - removeCount - 1, lineEnd - removeCount);
                        widthDiff -= (int) Layout.getDesiredWidth(removedChar, getPaint());
                    }

                    lineEnd -= removeCount;
                }

                if ((!TextUtils.isEmpty(originalText)) && (originalText.length() > lineEnd - 1)) {
                    // The end index lineEnd - 1 drops one more character to make room for the
                    // ellipsis; the image is appended only on this cut path.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(originalText.subSequence(0, lineEnd - 1) + "…");
                    if (imageText != null) {
                        ssb.append(Html.fromHtml("&nbsp;"));
                        ssb.append(imageText);
                    }

                    super.setText(ssb);
                }
            } else if (!TextUtils.isEmpty(originalText)) {
                super.setText(originalText);
            }
        }

        super.onDraw(canvas);
    }
}
