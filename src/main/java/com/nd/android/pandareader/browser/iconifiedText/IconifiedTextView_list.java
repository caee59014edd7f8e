/*
 * Builds a horizontal list row from an IconifiedText: its icon in an ImageView, followed by a 60
 * dp high TextView label that shows at most two lines. The setters let an adapter refill a reused
 * row with another item's text, icon, size and color. Each color setter applies skin styling again
 * afterwards.
 */
package com.nd.android.pandareader.browser.iconifiedText;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;

/**
 * TextView that is caplable of display an icon and a string of text in a ListView.
 */
public class IconifiedTextView_list extends LinearLayout {
    
	/** The view that shows the text */
    private TextView label;

    /** The view that shows the icon */
    private ImageView iconView;

    public IconifiedTextView_list(Context context, IconifiedText aIconifiedText) {
        super(context);
        
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        
        // Create the icon
        iconView = new ImageView(context);
        iconView.setImageDrawable(aIconifiedText.getIcon());
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(iconView, params1);
        
        int itemHeight = AppUtils.dpToPixels(60);
        // Create the text
        label = new TextView(context);
        label.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, itemHeight));
        
        String text = aIconifiedText.getText();
        // The item's text must not be null, since new String(text) needs a string to copy.
        String info = new String(text);
        label.setText(info);
        // Starts at 17; adapters can change it through setTextSize.
        label.setTextSize(17);
        label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setMaxLines(2);
        
        SkinManager.getInstance().styleText(label, false);
        addView(label);
    }

    public static void resetStateOne(){
    }

    public static void resetStateTwo(){
    }

    public void setText(String words) {
        label.setText(words);
    }

    public void setTextSize(int size){
    	label.setTextSize(size);
    }
    
    /**
     * Skin styling runs after the color is set, so anything it changes on the label overrides the
     * color passed in; the ColorStateList overload below does the same.
     */
    public void setColor(int color){
    	label.setTextColor(color);
    	SkinManager.getInstance().styleText(label, false);
    }

    public void setColor(ColorStateList color){
    	label.setTextColor(color);
    	SkinManager.getInstance().styleText(label, false);
    }
    
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
