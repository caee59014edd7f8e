/*
 * Reacts to wifi broadcasts for a LocationTracker in state 2. A finished scan reschedules message
 * 5 on the tracker's handler, and wifi being enabled while scanWhenEnabled is set starts a scan
 * and restarts the tracker's scanning.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiScanReceiver extends BroadcastReceiver {
	final LocationTracker owner;

	private WifiScanReceiver(LocationTracker owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any broadcast that arrives while the tracker's state is not 2 is dropped.
		if (this.owner.state != 2) {
		} else if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
			this.owner.log("WIFI SCAN COMPLETE");
			this.owner.handler.removeMessages(5);
			long now = System.currentTimeMillis();
			long scanElapsed = now - this.owner.lastScanTime;
			// If more than 4000 ms passed since lastScanTime (for example 5000 ms), message 5 is
			// delayed 4000 ms; otherwise (for example 1500 ms) it is sent at once.
			if (scanElapsed > 4000L) {
				this.owner.handler.sendEmptyMessageDelayed(5, 4000L);
				return;
			}
			this.owner.handler.sendEmptyMessage(5);
		} else if ((this.owner.scanWhenEnabled)
				&& ("android.net.wifi.WIFI_STATE_CHANGED"
						.equals(intent.getAction()))
				&& (intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_ENABLED)) {
			// Only when a scan was requested while wifi was off: a wifi_state of WIFI_STATE_ENABLED
			// triggers the scan, and the default of WIFI_STATE_UNKNOWN never matches.
			this.owner.wifi.getWifiManager().startScan();
			this.owner.wifiReady = true;
			LocationTracker.restartScan(this.owner);
			this.owner.log("WIFI ENABLED");
		}
	}

	/**
	 * The marker byte is ignored; this constructor lets code in the package create the receiver.
	 */
	WifiScanReceiver(LocationTracker owner, byte marker) {
		this(owner);
	}
}
