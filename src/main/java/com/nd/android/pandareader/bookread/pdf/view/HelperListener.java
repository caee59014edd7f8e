/*
 * Receives slide callbacks for PdfViewActivity; onHidden and onShown have empty bodies, so slide
 * events trigger no action here.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import com.nd.android.pandareader.common.ViewSlideCallback;

final class HelperListener implements ViewSlideCallback {
	
	final PdfViewActivity activity;
	
	HelperListener(PdfViewActivity activitys){
		activity = activitys;
	}

	@Override
	public final void onHidden() {
		
	}

	@Override
	public final void onShown() {
		
	}

}
