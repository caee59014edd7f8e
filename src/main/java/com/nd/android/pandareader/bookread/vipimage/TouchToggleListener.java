/*
 * Clears controlsVisible on each touch, which stops ImageRefreshHandler from scrolling.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.view.MotionEvent;
import android.view.View;

final class TouchToggleListener implements View.OnTouchListener {
    
    final VipImage vipImage;
    
    TouchToggleListener(VipImage image) {
        this.vipImage = image;
    }
    
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        vipImage.controlsVisible = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int y = (int)event.getY();
            // Only a release in the middle third toggles the menu; with screenHeight 900, y must
            // be 301 to 599.
            if ((y > vipImage.screenHeight / 3) && 
                    (y < vipImage.screenHeight * 2 / 3)) {
                
                if (vipImage.menuLayout.getVisibility() == View.INVISIBLE) {
                    vipImage.showMenu();
                } else {
                    vipImage.hideMenu();
                }
            }
        }
        // Returning false leaves the event to other handlers.
        return false;
    }
}
