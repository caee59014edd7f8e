package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * Send button of the month-ticket screen: sends the chosen tickets.
 */
final class TicketSendClickListener implements View.OnClickListener {
	final TicketActivity activity;

	TicketSendClickListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TicketActivity.sendTicket(this.activity);
	}
}
