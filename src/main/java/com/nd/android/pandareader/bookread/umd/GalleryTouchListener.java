/*
 * Turns horizontal swipes into one-step gallery moves for ImageBrowser. A down event stores the
 * start point in the browser. Move events set lastPageIndex to +1 or -1 once the finger has gone
 * more than 40 pixels sideways and further sideways than vertically. The up event cancels a step
 * that would leave filePaths, picks matching slide animations for imageSwitcher, selects
 * currentPosition plus the step in the gallery (which fires GalleryItemSelectedListener), and
 * resets the step to 0.
 */
package com.nd.android.pandareader.bookread.umd;

import android.view.MotionEvent;
import android.view.View;

final class GalleryTouchListener implements android.view.View.OnTouchListener {

    final ImageBrowser browser;
    
    GalleryTouchListener(ImageBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
           boolean consumed = false;
           
           if (event.getAction() == MotionEvent.ACTION_DOWN) {
               browser.touchDownX = event.getX();
               browser.touchDownY = event.getY();
               consumed = true;
           }
           else if (event.getAction() == MotionEvent.ACTION_MOVE) {
               // Leftward drag, e.g. down at x 200 and now at x 120 with 10 px vertical drift: 80
               // > 40 and 10 < 80, so the next image is requested.
               if ((browser.touchDownX - event.getX() > 40.0F) && (Math.abs(browser.touchDownY - event.getY()) < (browser.touchDownX - event.getX()))) {
                   browser.lastPageIndex = 1;
                   consumed = true;
               }
               else if ((event.getX() - browser.touchDownX > 40.0F) && (Math.abs(browser.touchDownY - event.getY()) < (event.getX() - browser.touchDownX))) {
                   browser.lastPageIndex = -1;
                   consumed = true;
               }
           }

           if (event.getAction() == MotionEvent.ACTION_UP) {               
               consumed = true;               
               // At the last image a forward step is cancelled, e.g. position 4 of 5 gives 4+2 >
               // 5; the next check does the same for a backward step at position 0.
               if ((( browser.currentPosition + 2) > browser.filePaths.length) && (browser.lastPageIndex == 1)) {
                   browser.lastPageIndex = 0;               
               }
   
               if ((browser.currentPosition < 1) && (browser.lastPageIndex == -1)) {
                   browser.lastPageIndex = 0;
               }

               if (browser.lastPageIndex > 0) {
                   browser.imageSwitcher.setInAnimation(browser.slideInRight);
                   browser.imageSwitcher.setOutAnimation(browser.slideOutLeft);
               }
   
               if (browser.lastPageIndex < 0) {
                   browser.imageSwitcher.setInAnimation(browser.slideInLeft);
                   browser.imageSwitcher.setOutAnimation(browser.slideOutRight);
               }
   
               // With no qualifying move the step is 0, so a tap reselects the current image.
               browser.gallery.setSelection(browser.currentPosition + browser.lastPageIndex);               
               browser.lastPageIndex = 0;
           }
           
           return consumed;           
       }
}
