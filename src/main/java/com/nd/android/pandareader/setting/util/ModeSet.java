/*
 * Parcelable holder for screen light, screen wait and four on/off switches, written as one Bundle
 * so both sides use the same string keys.
 */
package com.nd.android.pandareader.setting.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ModeSet implements Parcelable {
	int screenLight = 0;
	int screenWait = 0;
	boolean wifiEnabled = true;
	boolean locByGps = false;
	boolean locByNet = false;
	boolean bluetoothEnabled = false;
	
	public ModeSet() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public ModeSet(Parcel p) {
		// Keys must match writeToParcel; a missing key reads as 0 or false, not as the field
		// defaults.
		Bundle b = p.readBundle();
		screenLight = b.getInt("screenLight");
		screenWait = b.getInt("screenWait");
		wifiEnabled = b.getBoolean("isWIFI");
		locByGps =  b.getBoolean("isLocByGPS");
		locByNet =  b.getBoolean("isLocByNet");
		bluetoothEnabled = b.getBoolean("isBT");
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Bundle b = new Bundle();
		b.putInt("screenLight", screenLight);
		b.putInt("screenWait", screenWait);
		b.putBoolean("isWIFI", wifiEnabled);
		b.putBoolean("isLocByGPS", locByGps);
		b.putBoolean("isLocByNet", locByNet);
		b.putBoolean("isBT", bluetoothEnabled);
		parcel.writeBundle(b);
	}

	/**
	 * Android looks up this static field by name to rebuild instances.
	 */
	public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();
	
}
