/*
 * Known models that BrightnessDeviceProfile checks in this order; the first three carry a minimum
 * brightness, and the last carries a legacy level.
 */
package com.nd.android.pandareader.common;

final class DeviceProfiles {
	public static final DeviceProfile	zteDevice	= new DeviceProfile("ZTE-U V880", 0.05882353F);
	public static final DeviceProfile	miDevice	= new DeviceProfile("MI 1S", 0.01F);
	public static final DeviceProfile	meizuDevice	= new DeviceProfile("meizu_m9", 0.04F);
	public static final DeviceProfile	m032Device	= new DeviceProfile("M032");
}
