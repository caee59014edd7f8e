/*
 * Displays one TitledIcon through its MsgLayout holder. setMsg writes the title into the title row
 * and turns on bounds adjustment only when a title exists. It then shows the icon as the image, or
 * starts the holder's animation thread when there is no icon.
 */
package com.nd.android.pandareader.home.msg;

import android.widget.LinearLayout;

import com.nd.android.pandareaderlib.icon.TitledIcon;

public class MsgView extends LinearLayout {
    
    TitledIcon msg;
    MsgLayout holder;
    
    public void setMsg(TitledIcon msg) {
        this.msg = msg;
        
        if(this.msg.getTitle() != null) {
            this.holder.titleRow.setText(this.msg.getTitle());
            this.holder.imageView.setAdjustViewBounds(true);
        } else {
            this.holder.imageView.setAdjustViewBounds(false);
        }
        
        if(this.msg.getIcon() == null) {
            this.holder.animThread.start();
        } else {
            this.holder.imageView.setImageDrawable(this.msg.getIcon());
        }
    }

    protected MsgView() {
        super(null);
    }

}
