/*
 * Lays out one chapter row in code. A percentage label is pinned to the right edge, and a
 * chapter-name label sits on the left, stops at the percentage label's left side and wraps to at
 * most two lines. Both labels start black at 17sp, and every colour set is followed by
 * SkinManager.applySkin on that label.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinManager;

public class NdChapterView extends RelativeLayout
{

    private TextView chapterName;
    private TextView percentView;

    public NdChapterView(Context context)
    {
        super(context);
        chapterName = null;
        percentView = null;
        percentView = new TextView(context);
        percentView.setTextSize(17F);
        percentView.setTextColor(0xff000000);
        // The chapter label's LEFT_OF rule refers to id 9014, so the two values must stay equal.
        percentView.setId(9014);
        percentView.setClickable(false);
        percentView.setGravity(16);
        percentView.setBackgroundDrawable(null);
        SkinManager.getInstance().applySkin(percentView, false);
        // Gravity 16 is CENTER_VERTICAL. Params (-2, -1) make the view WRAP_CONTENT wide and
        // MATCH_PARENT tall, and rule 11 is ALIGN_PARENT_RIGHT.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -1);
        layoutparams.addRule(11);
        addView(percentView, layoutparams);
        chapterName = new TextView(context);
        chapterName.setTextSize(17F);
        chapterName.setTextColor(0xff000000);
        chapterName.setClickable(false);
        chapterName.setMaxLines(2);
        chapterName.setGravity(16);
        chapterName.setBackgroundDrawable(null);
        SkinManager.getInstance().applySkin(chapterName, false);
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-2, -1);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 0 is LEFT_OF, which keeps long chapter names from
        // running under the percentage.
        layoutparams1.addRule(9);
        layoutparams1.addRule(0, 9014);
        addView(chapterName, layoutparams1);
    }

    public void setChapterName(String chapter)
    {
        chapterName.setText(chapter);
    }

    public void setPercentView(int percent)
    {
        // Appends a percent sign, e.g. 42 shows "42%".
        percentView.setText((new StringBuilder(String.valueOf(percent))).append("%").toString());
    }

    public void setColor(int color)
    {
        // Colour is set first and the skin reapplied after it, in the same order the constructor
        // uses.
        chapterName.setTextColor(color);
        SkinManager.getInstance().applySkin(chapterName, false);
        percentView.setTextColor(color);
        SkinManager.getInstance().applySkin(percentView, false);
    }

    public void setColor(ColorStateList colorstatelist)
    {
        chapterName.setTextColor(colorstatelist);
        SkinManager.getInstance().applySkin(chapterName, false);
        percentView.setTextColor(colorstatelist);
        SkinManager.getInstance().applySkin(percentView, false);
    }
}
