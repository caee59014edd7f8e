/*
 * Builds the reading screen once page data is ready. The view gets its data and preloads three
 * pages, then it becomes the content, and the toolbar and both hint bars are inflated and layered
 * over it.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nd.android.wscc.R;

final class SetupHandler extends Handler {
    final VipImage vipImage;
    
    SetupHandler(VipImage image) {
        this.vipImage = image;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Runs once the background split (PageLoadThread) is done. The view needs its rects, source
        // bitmap and three slots before preloadPages draws anything, so these calls must come first.
        vipImage.imageView.setList(vipImage.pageRects);
        vipImage.imageView.setBitmap(vipImage.currentBitmap);
        vipImage.imageView.setTempBitmap(vipImage.cachedBitmaps);
        vipImage.imageView.preloadPages();
        // setContentView must come before the addContentView calls, which stack views on top of
        // it.
        vipImage.setContentView(vipImage.imageView);
        LayoutInflater inflatere = (LayoutInflater)vipImage.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vipImage.menuLayout = (RelativeLayout)inflatere.inflate(R.layout.vipimage_toolbar, null);
        vipImage.topJumpView =  inflatere.inflate(R.layout.hintbar_head, null);
        vipImage.bottomJumpView = inflatere.inflate(R.layout.hintbar_end, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, 
        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears inputLocked once the view exists.
        vipImage.inputLocked = false;
        
        vipImage.addContentView(vipImage.menuLayout, params);
        vipImage.addContentView(vipImage.topJumpView, params);
        vipImage.addContentView(vipImage.bottomJumpView, params);
        // The menu starts hidden; TouchToggleListener checks INVISIBLE to choose between show and
        // hide.
        vipImage.menuLayout.setVisibility(View.INVISIBLE);
    }
    
}
