/*
 * Maps message codes to VipImage actions: 1 starts preloading, 5 loads book info, -1 hides the
 * bottom jump bar and -5 hides the top one; other codes are ignored.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

final class HintHandler extends Handler{

	final VipImage vipImage;
	
	HintHandler(VipImage image)
	{
		this.vipImage = image;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		switch(msg.what){
		case 1:
			vipImage.startPreload();
			break;
		case -1:
			vipImage.hideJumpBottom();
			break;
		case -5:
			vipImage.hideJumpTop();
			break;
		case 5:
			vipImage.loadBookInfo();
			break;
		}
	}
	
}
