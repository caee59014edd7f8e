/*
 * Passes both response types from the pullover to TicketMetaDetail. On success it updates the
 * panel before ending the refresh header; on error it ends the refresh and shows the error view.
 * Both paths hide the waiting state first.
 */
package com.nd.android.pandareader.zone.personal;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.BaseNdData;

class TicketPullDataListener<T extends BaseNdData> implements PullListener<T> {

	final TicketMetaDetail detail;
	
	TicketPullDataListener(TicketMetaDetail detail) {
		this.detail = detail; 
	}
	
	@Override
	public void onError(final int meta, final int status, final PullResult pullResult) {		
		detail.hideWaitting();
		detail.refreshViewComplete(meta);
		detail.showErrorView(meta);
	}
	
	@Override
	public void onPulled(final int meta, final T result, final PullResult pullResult) {
		detail.hideWaitting();
		detail.updateTabPanel(meta, result);
		detail.refreshViewComplete(meta);
	}
}
