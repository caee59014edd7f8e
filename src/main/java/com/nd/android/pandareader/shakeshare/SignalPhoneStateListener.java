/*
 * Phone state callback feeding a CellSignalMonitor: a cell location change makes the monitor
 * update its location, and each signal strength report is stored in signalStrength.
 */
package com.nd.android.pandareader.shakeshare;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

final class SignalPhoneStateListener extends PhoneStateListener
{

	SignalPhoneStateListener(CellSignalMonitor cellsignalmonitor) {
		
		host = cellsignalmonitor;
	}

	@Override
	public final void onCellLocationChanged(CellLocation celllocation) {
		host.updateCellLocation();
	}

	@Override
	public final void onSignalStrengthChanged(int i) {
		host.signalStrength = i;
	}

	final CellSignalMonitor host;
}
