package com.nd.android.pandareader.browser.iconifiedText;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * TextView that is caplable of display an icon and a string of text in a ListView.
 */
public class FolderIconifiedTextView_list extends LinearLayout {
    
	/** The view that shows the text */
    private TextView label;

    /** The view that shows the icon */
    private ImageView iconView;

    public void setText(String words) {
        label.setText(words);
    }

    public void setTextSize(int size){
    	label.setTextSize(size);
    }
    
    public void setColor(int color){
    	label.setTextColor(color);
    }
    
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /**
     * Passes a null Context to LinearLayout, and no child views are created here, so label and
     * iconView stay null and every setter above would throw NullPointerException.
     */
    protected FolderIconifiedTextView_list() {
        super(null);
    }
}
