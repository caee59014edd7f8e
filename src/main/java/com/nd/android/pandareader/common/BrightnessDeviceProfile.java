/*
 * Works out once which brightness quirks apply to the running device by comparing Build.MODEL with
 * the fixed DeviceProfiles. The private constructor checks the known profiles in turn, the first
 * match wins, and it copies that profile's minimum brightness or legacy level.
 * BrightnessProfileHolder creates the single instance through the package-private byte
 * constructor, and getInstance returns it. The getters return a copied value only when its flag is
 * set and return zero otherwise. adjustBrightness rescales a 0–1 value for one profile.
 */
package com.nd.android.pandareader.common;

import android.os.Build;

public final class BrightnessDeviceProfile {
	
	private DeviceProfile deviceProfile = new DeviceProfile();
	private boolean supportsExtendedRange;
	private boolean supportsLegacyScale;
	private boolean supportsBrightnessLevel;

	private BrightnessDeviceProfile() {
		this.deviceProfile.model = Build.MODEL;
		this.deviceProfile.minBrightness = 0.0F;
		this.supportsBrightnessLevel = false;
		this.supportsExtendedRange = false;
		this.supportsLegacyScale = false;

		// Matching goes through DeviceProfile.equals, which also accepts a model that starts with
		// the known one, so a suffixed variant matches too.
		if (this.deviceProfile.equals(DeviceProfiles.zteDevice)) {
			this.supportsBrightnessLevel = true;
			this.supportsExtendedRange = true;
			this.deviceProfile.minBrightness = DeviceProfiles.zteDevice.minBrightness;
		} else if (this.deviceProfile.equals(DeviceProfiles.miDevice)) {
			this.supportsBrightnessLevel = true;
			this.deviceProfile.minBrightness = DeviceProfiles.miDevice.minBrightness;
		} else if (this.deviceProfile.equals(DeviceProfiles.meizuDevice)) {
			this.supportsBrightnessLevel = true;
			this.deviceProfile.minBrightness = DeviceProfiles.meizuDevice.minBrightness;
		} else if (this.deviceProfile.equals(DeviceProfiles.m032Device)) {
			this.supportsLegacyScale = true;
			this.deviceProfile.legacyLevel = DeviceProfiles.m032Device.legacyLevel;
		}
	}

	// Lets the holder class create the single instance.
	BrightnessDeviceProfile(byte unused) {
		this();
	}

	public final boolean isBrightnessLevelSupported() {
		return this.supportsBrightnessLevel;
	}

	public final boolean isExtendedRangeSupported() {
		return this.supportsExtendedRange;
	}

	public final boolean isLegacyScaleSupported() {
		return this.supportsLegacyScale;
	}

	public final float getMinBrightness() {
		return this.supportsBrightnessLevel ? this.deviceProfile.minBrightness : 0.0F;
	}

	public final int getLegacyLevel() {
		return this.supportsLegacyScale ? this.deviceProfile.legacyLevel : 0;
	}

	public final float adjustBrightness(float value) {
		if (this.deviceProfile.equals(DeviceProfiles.meizuDevice)) {
			// Maps 0..1 onto 0.47..1; for example 0.5 becomes 0.47 + 0.265 = 0.735.
			value = 0.47F + 0.53F * value;
		}
		return value;
	}

	public static BrightnessDeviceProfile getInstance() {
		return BrightnessProfileHolder.instance;
	}
}
