/*
 * On any message, scrolls the image view while controlsVisible is set: by 2 when
 * menuItemHeightUnused is 0 or 1, otherwise by one full screen height.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

final class ImageRefreshHandler extends Handler {
    final VipImage vipImage;
    
    ImageRefreshHandler(VipImage image) {
        this.vipImage = image;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        
        if(vipImage.controlsVisible)
        {
	        if(VipImage.menuItemHeightUnused == 0 || VipImage.menuItemHeightUnused == 1){
	    	    vipImage.imageView.scroll(2);
	        }else{
	        	vipImage.imageView.scroll(vipImage.screenHeight);
	        }
        }
    }
}
