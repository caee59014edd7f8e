/*
 * Builds a table-of-contents row: a toggle view on the left, hidden until the entry has children,
 * and the chapter name filling the remaining width. The toggle's background shows the expanded or
 * collapsed drawable. Only the toggle receives the click listener; the name view never handles
 * clicks. Callers set the name, child status, expansion and color for each row.
 */
package com.nd.android.pandareader.bookread.epub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

public class NdEpubChapterView extends LinearLayout 
{


    private TextView chapterNameView = null;
    private TextView expandToggle = null;
    
    public NdEpubChapterView(Context context, int idResource) 
    {
        super(context);
        
        setGravity(Gravity.CENTER_VERTICAL);
        
        // Takes the caller's id; the toggle shows no image until setExpanded is called.
        expandToggle = new TextView(context);
        expandToggle.setId(idResource);
        expandToggle.setBackgroundDrawable(null);
        expandToggle.setVisibility(GONE);
        expandToggle.setClickable(false);
        expandToggle.setPadding(0, 0, 0, 0);
        addView(expandToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        chapterNameView = new TextView(context);
        chapterNameView.setTextSize(17.0f);
        chapterNameView.setTextColor(Color.BLACK);
        chapterNameView.setClickable(false);
        chapterNameView.setMaxLines(2);
        chapterNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
        chapterNameView.setBackgroundDrawable(null);
        SkinManager.getInstance().applySkin(chapterNameView, false) ;
        // Weight 1 gives the name all the width left after the toggle.
        addView(chapterNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
    }
    
    public void setChapterName(String chapterName)
    {
        chapterNameView.setText(chapterName);
    }
    
    public void setClickListener(View.OnClickListener listener)
    {
        // Android's setOnClickListener makes the toggle clickable again despite the
        // setClickable(false) in the constructor.
        expandToggle.setOnClickListener(listener);
    }
    
    public void setHasChild(boolean hasChild)
    {
        if (hasChild)
        {
            expandToggle.setVisibility(VISIBLE);
        }
        else
        {
            // GONE takes no space, so the name moves to the row's left edge.
            expandToggle.setVisibility(GONE);
        }
    }    

    public void setIsChild(boolean isChild)
    {
        if (isChild)
        {
            // Child entries get one line and top-level entries up to two.
            chapterNameView.setSingleLine();
        }
        else
        {
            chapterNameView.setMaxLines(2);
        }
    }
    
    public void setExpanded(boolean isExpanded)
    {
        int id = R.drawable.tree_expanded;
        if (!isExpanded)
        {
            id = R.drawable.tree_unexpanded;
        }
        expandToggle.setBackgroundResource(id);
    }
    public void setColor(int color) 
    {
    	// The skin is applied again after each color change, as in the constructor.
    	chapterNameView.setTextColor(color);
    	SkinManager.getInstance().applySkin(chapterNameView, false) ;
    }
    
	public void setColor(ColorStateList colorList) 
	{
		chapterNameView.setTextColor(colorList);
		SkinManager.getInstance().applySkin(chapterNameView, false) ;
	}
}
