/*
 * Holds a mode's screen light, brightness, Wi-Fi flag and two location flags, and moves them
 * through a Parcel as one Bundle, with CREATOR as the Parcelable factory.
 */
package com.nd.android.pandareader.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ModeSet implements Parcelable {

	int screenLight = 0;

	/**
	 * Has a setter but is not written to the Parcel, so a copy rebuilt from a Parcel has
	 * brightness 0.
	 */
	int brightness;

	boolean wifiEnabled = true;

	boolean locByGps = false;

	boolean locByNet = false;

	public final int getScreenLight() {
		return screenLight;
	}

	public final void setScreenLight(int screenLight) {
		this.screenLight = screenLight;
	}

	public final void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public final boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public final void setWifiEnabled(boolean werEnabled) {
		this.wifiEnabled = werEnabled;
	}

	public final boolean isLocByGps() {
		return locByGps;
	}

	public final boolean isLocByNet() {
		return locByNet;
	}

	public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();

	public ModeSet() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel data, int dest) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenLight", screenLight);
		bundle.putBoolean("isWIFI", wifiEnabled);
		bundle.putBoolean("isLocByGPS", locByGps);
		bundle.putBoolean("isLocByNet", locByNet);
		data.writeBundle(bundle);

	}

	public ModeSet(Parcel parcel) {
		// Missing keys give 0 and false from the Bundle getters, so wifiEnabled becomes false
		// rather than its default true.
		Bundle bundle = parcel.readBundle();
		screenLight = bundle.getInt("screenLight");
		wifiEnabled = bundle.getBoolean("isWIFI");
		locByGps = bundle.getBoolean("isLocByGPS");
		locByNet = bundle.getBoolean("isLocByNet");

	}
}
