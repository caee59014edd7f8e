/*
 * Holds the single BrightnessDeviceProfile, built when this class is first loaded.
 */
package com.nd.android.pandareader.common;

final class BrightnessProfileHolder {
	public static final BrightnessDeviceProfile instance = new BrightnessDeviceProfile((byte)0);
}
