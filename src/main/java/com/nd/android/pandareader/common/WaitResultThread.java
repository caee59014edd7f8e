/*
 * Holds a Wait activity while Wait.waitEnabled stays true, sleeping intervalMillis per round. When
 * oneTime is set, it stops after one round. It then returns the transferResultCode extra (default
 * -1) with the launch intent and finishes.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareaderlib.log.Logger;

final class WaitResultThread extends Thread {
	final Wait wait;

	WaitResultThread(final Wait wait) {
		this.wait = wait;
	}

	@Override
	public final void run() {
		try {
			while (Wait.waitEnabled) {
				Thread.sleep(Wait.intervalMillis);
				if (wait.oneTime) {
					break;
				}
			}
			wait.setResult(wait.getIntent().getIntExtra("transferResultCode",
					-1), wait.getIntent());
			wait.finish();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

}
