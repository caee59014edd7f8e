/*
 * Raises the newly selected gallery item with float_up and lowers the previously selected one with
 * float_down. It then records the new view and position in ImageBrowser's currentView and
 * currentPosition, which GalleryTouchListener reads to pick the next image.
 */
package com.nd.android.pandareader.bookread.umd;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.nd.android.wscc.R;

final class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final ImageBrowser browser;
    private String pendingName = null;
    
    GalleryItemSelectedListener(ImageBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        Animation emergeAnim = AnimationUtils.loadAnimation(browser, R.anim.float_up);
        Animation disappearAnim = AnimationUtils.loadAnimation(browser, R.anim.float_down);

        // Fill-after keeps the item raised once float_up ends; float_down has no fill-after, so
        // the old item returns to its layout position when that animation finishes.
        emergeAnim.setFillAfter(true);

        v.startAnimation(emergeAnim);

        if (browser.currentView != null) {
            browser.currentView.startAnimation(disappearAnim);
        }
        v.startAnimation(emergeAnim);

        browser.currentView = v;

        browser.currentPosition = position;

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        
    }

}
